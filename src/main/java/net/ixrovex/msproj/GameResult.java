/*
 * Represents a game outcome as Black's score, White's score without komi, the komi and a result
 * type, and renders it as text. Scored and in-progress results come from the public constructor,
 * while resignations and void games use shared constants with all-zero scores. White's reported
 * score always includes komi. The normalized score turns the margin into an integer by doubling it
 * and adding a fixed offset.
 */
package net.ixrovex.msproj;

public class GameResult {

	public static final GameResult BLACK_BY_RESIGNATION = new GameResult(RESULT_TYPE.BLACK_BY_RESIGNATION);
	public static final GameResult VOID = new GameResult(RESULT_TYPE.VOID);
	public static final GameResult WHITE_BY_RESIGNATION = new GameResult(RESULT_TYPE.WHITE_BY_RESIGNATION);
	public enum RESULT_TYPE { BLACK_BY_RESIGNATION, WHITE_BY_RESIGNATION, IN_PROGRESS, SCORED, VOID };
	
	private double komi;
	private int blackScore;
	private int whiteScore;
	private int normalizedZeroScore;
	private RESULT_TYPE resultType;
	
	public GameResult(int blackScore, int whiteScore, int size, double komi, boolean finished) {
		this.blackScore = blackScore;
		this.komi = komi;
		this.whiteScore = whiteScore;
		// On 9x9 with komi 6.5 this is 81 + 13 = 94.
		this.normalizedZeroScore = (size * size) + (int)(komi * 2);
		if (finished) {
			this.resultType = RESULT_TYPE.SCORED;
		} else {
			this.resultType = RESULT_TYPE.IN_PROGRESS;
		}
	}
	
	private GameResult(RESULT_TYPE resultType) {
		this.komi = 0.0;
		blackScore = 0;
		whiteScore = 0;
		this.normalizedZeroScore = 0;
		this.resultType = resultType;
	}
	
	public double getBlackScore() {
		return blackScore;
	}
	
	/**
	 * Margins are doubles, so a half-point result reads, for example, "White wins by 0.5".
	 */
	public String getFullText() {
		double blackScore = getBlackScore();
		double whiteScore = getWhiteScore();
		
		switch (resultType) {
		case BLACK_BY_RESIGNATION:
			return "Black wins by resignation";
		case WHITE_BY_RESIGNATION:
			return "White wins by resignation";
		case IN_PROGRESS:
			return "Game in progress";
		case SCORED:
			if (blackScore > whiteScore) {
				return "Black wins by " + (blackScore - whiteScore);
			} else if (whiteScore > blackScore) {
				return "White wins by " + (whiteScore - blackScore);
			} else {
				return "Draw";
			}
		case VOID:
			return "Game void";
		default:
			return "Unknown game result";
		}
	}	
		
	/**
	 * The zero point of the normalized score: size * size plus twice the komi,
	 * so that half-point komi stays an integer.
	 * 
	 * @return The normalized zero score
	 */
	public int getNormalizedZeroScore() {
		return normalizedZeroScore;
	}

	/**
	 * Twice the score difference (Black minus White with komi),
	 * shifted by the normalized zero score.
	 */
	public int getNormalizedScore() {
		// With that 94, Black 45 and White 36 give 94 + 90 - 85 = 99, which is 94 plus twice
		// Black's 2.5-point lead.
		return this.normalizedZeroScore + 2 * blackScore - (int)(2 * (whiteScore + komi));
	}
	
	/**
	 * Gives 0.0 for a color other than BLACK or WHITE.
	 */
	public double getScore(Player color) {
		if (color == Player.BLACK) {
			return getBlackScore();
		} else if (color == Player.WHITE) {
			return getWhiteScore();
		} else {
			return 0.0;
		}
	}
	
	public double getWhiteScore() {
		return whiteScore + komi;
	}
	
	/**
	 * A tie is a win for neither player, and any value other than WHITE is checked as Black. Only
	 * the scores are compared, so the resignation constants give false for both players.
	 */
	public boolean isWinner(Player player) {
		if (Player.WHITE == player) {
			return (whiteScore + komi) > blackScore;
		} else {
			return blackScore > (whiteScore + komi);
		}
	}
	
	/**
	 * Gives SGF-style results such as "B+2.5" or "W+R"; in-progress games also print "Void".
	 */
	public String toString() {
		switch (resultType) {
		case BLACK_BY_RESIGNATION:
			return "B+R";
		case WHITE_BY_RESIGNATION:
			return "W+R";
		case IN_PROGRESS:
		case VOID:
			return "Void";
		case SCORED:
			double blackScore = getBlackScore();
			double whiteScore = getWhiteScore();
			
			if (blackScore > whiteScore) {
				return "B+" + (blackScore - whiteScore);
			} else if (whiteScore > blackScore) {
				return "W+" + (whiteScore - blackScore);
			} else { //jigo
				return "DRAW";
			}
		default:
			return "?";
		}
	}
}
