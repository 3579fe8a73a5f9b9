package net.ixrovex.msproj;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ixrovex.msproj.gui.Goban;
import net.ixrovex.msproj.policy.HumanGuiInput;
import net.ixrovex.msproj.policy.HumanKeyboardInput;
import net.ixrovex.msproj.policy.MonteCarloAMAF;
import net.ixrovex.msproj.policy.MonteCarloSMAF;
import net.ixrovex.msproj.policy.MonteCarloUCT;
import net.ixrovex.msproj.policy.Policy;
import net.ixrovex.msproj.policy.RandomMovePolicy;
import net.ixrovex.msproj.policy.RootParAMAF;
import net.ixrovex.msproj.policy.RootParallelization;

public class StandAloneGame {

	public static final int EXIT_USER_QUIT = 1;
	public static final int EXIT_NOMINAL = 0;
	public static final int EXIT_IO_EXCEPTION = -1;
	/**
	 * The counter carries across both series, so game numbers run 1 to 2*rounds with no repeats.
	 */
	private int gameNo = 0;

	enum PLAYER_TYPE {
		HUMAN, HUMAN_GUI, ROOT_PAR, UCT, RANDOM, RAVE, SMAF, ROOT_PAR_AMAF
	};

	/**
	 * Plays a series of games configured in gogame.cfg and pops up a go
	 * board for use in spectator mode or allows human GUI player(s) to play by
	 * clicking on the board.
	 * 
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {
		try {
			// The config file is read relative to the working directory.
			GameSettings gameSettings = GameSettings.createGameSettings("gogame.cfg");

			System.out.println("Game Settings: " + gameSettings);

			System.out.println("Successfully parsed game settings.");

			new StandAloneGame().playGame(parsePlayerType(gameSettings.getPlayerOne()), parsePlayerType(gameSettings.getPlayerTwo()), gameSettings.getBoardSize(), gameSettings.getKomi(),
					gameSettings.getNumGames(), gameSettings.getTurnTime(), gameSettings.isSpectatorBoardShown(), gameSettings.isBlackMoveLogged(), gameSettings.isWhiteMoveLogged());

			System.out.println("Press <Enter> or CTRL-C to exit");
			// This waits for input so any board windows stay open. System.exit then closes them.
			System.in.read(new byte[80]);

		} catch (IOException ioe) {
			ioe.printStackTrace();
			// Only IOException is caught here. An unknown player type propagates as a
			// RuntimeException.
			System.exit(EXIT_IO_EXCEPTION);
		}
		System.exit(EXIT_NOMINAL);
	}
	
	/**
	 * Parse the playerType string from the game settings config file.
	 * An unknown player type causes a RuntimeException.
	 */
	private static PLAYER_TYPE parsePlayerType(String playerTypeStr){
		// Matching ignores case. Null or unrecognised strings reach the throw at the end.
		if ("UCT".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.UCT;
		} else if ("ROOT_PAR".equalsIgnoreCase(playerTypeStr)) {
			return PLAYER_TYPE.ROOT_PAR;
		} else if ("HUMAN".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.HUMAN;
		} else if ("HUMAN_GUI".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.HUMAN_GUI;
		} else if ("RANDOM".equalsIgnoreCase(playerTypeStr)) {
			return PLAYER_TYPE.RANDOM;
		} else if ("RAVE".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.RAVE;
		} else if ("SMAF".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.SMAF;
		} else if ("ROOT_PAR_AMAF".equalsIgnoreCase(playerTypeStr)){
			return PLAYER_TYPE.ROOT_PAR_AMAF;
		}
		
		throw new RuntimeException("Unknown player type: "+playerTypeStr);
	}

	/**
	 * For each series of rounds requested, the player types will swap colors in
	 * order to eliminate any first-move advantage incurred by playing BLACK
	 * first.
	 * 
	 * @param playerType1
	 *            PLAYER_TYPE playing BLACK in the first series
	 * @param playerType2
	 *            PLAYER_TYPE playing WHITE in the first series
	 * @param rounds
	 *            Number of rounds for EACH color (i.e. if rounds=1, then each
	 *            player will play BLACK once, WHITE once, for a total of two
	 *            games).
	 * @param turnLength
	 *            time allowed per turn
	 */
	public void playGame(PLAYER_TYPE playerType1, PLAYER_TYPE playerType2,
			int size, double komi, int rounds, long turnLength,
			boolean showSpectatorBoard, boolean blackMoveLogged,
			boolean whiteMoveLogged) {
		long startTime = System.currentTimeMillis();
		GameConfig gameConfig = new GameConfig(size);
		gameConfig.setKomi(komi);

		Referee referee = new Referee();
		// getPolicy builds new instances, so each series starts with fresh policies.
		referee.setPolicy(Player.BLACK, getPolicy(playerType1, gameConfig,
				Player.BLACK, turnLength, blackMoveLogged));
		referee.setPolicy(Player.WHITE, getPolicy(playerType2, gameConfig,
				Player.WHITE, turnLength, whiteMoveLogged));

		List<GameResult> round1results = new ArrayList<GameResult>();
		
		// SGF files are written only when rounds is 50 or fewer. Rounds counts games per colour,
		// so 50 rounds means 100 files.
		boolean logGameRecords = rounds <= 50;
		// Play all games with player1 as BLACK
		for (int round = 0; round < rounds; round++) {
			gameNo++;
			round1results.add(referee.play(gameConfig, gameNo,
					showSpectatorBoard, logGameRecords));
		}

		List<GameResult> round2results = new ArrayList<GameResult>();

		// Swap colors, then play rounds more games.
		referee.setPolicy(Player.BLACK, getPolicy(playerType2, gameConfig,
				Player.BLACK, turnLength, blackMoveLogged));
		referee.setPolicy(Player.WHITE, getPolicy(playerType1, gameConfig,
				Player.WHITE, turnLength, whiteMoveLogged));

		for (int round = 0; round < rounds; round++) {
			gameNo++;
			round2results.add(referee.play(gameConfig, gameNo,
					showSpectatorBoard, logGameRecords));
		}

		long endTime = System.currentTimeMillis();

		// The timestamp resolves to the second, so two runs finishing in the same second write to
		// the same file.
		DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");

		try {
			File txtFile = new File("gotournament-"
					+ dateFormat.format(new Date()) + ".txt");
			FileWriter writer = new FileWriter(txtFile);

			try {
				// This notice is printed only after the results file has opened successfully.
				if (!logGameRecords){
					System.out.println("Each player is set to play more than 50 rounds as each color; omitting individual game .sgf log file output.");
				}
				logResults(writer, round1results, playerType1.toString(),
						playerType2.toString());
				// The labels are swapped to match who played BLACK in the second series.
				logResults(writer, round2results, playerType2.toString(),
						playerType1.toString());
				writer
						.write("Elapsed Time: " + (endTime - startTime)
								/ 1000.0 + " seconds.");
				System.out.println("Game tournament saved as "
						+ txtFile.getAbsolutePath());
			} finally {
				try {
					writer.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		} catch (IOException ioe) {
			System.out
					.println("Unable to save game file due to IOException: "
							+ ioe.getMessage());
		}
	}

	private void logResults(FileWriter writer, List<GameResult> results,
			String player1, String player2) throws IOException {

		String header = "Cumulative results for " + results.size()
				+ " games (BLACK=" + player1 + ", WHITE=" + player2 + ")";
		System.out.println(header);
		writer.write(header);
		// Lines end with "\n" on every platform.
		writer.write("\n");

		for (int i = 0; i < results.size(); i++) {
			String resultLine = (i + 1) + ". " + results.get(i);
			System.out.println(resultLine);
			writer.write(resultLine);
			writer.write("\n");
		}
		
		writer.flush();
	}

	private Policy getPolicy(PLAYER_TYPE playerType, GameConfig gameConfig,
			Player player, long turnLength, boolean moveLogged) {
		Policy policy;
		switch (playerType) {
		case HUMAN:
			policy = new HumanKeyboardInput();
			break;
		case HUMAN_GUI:
			// Each HUMAN_GUI policy opens its own board window, so the colour swap opens a new
			// one.
			policy = new HumanGuiInput(new Goban(gameConfig, player, ""));
			break;
		case ROOT_PAR:
			policy = new RootParallelization(4, turnLength);
			break;
		case ROOT_PAR_AMAF:
			policy = new RootParAMAF(4, turnLength);
			break;
		case UCT:
			policy = new MonteCarloUCT(new RandomMovePolicy(), turnLength);
			break;
		case SMAF:
			policy = new MonteCarloSMAF(new RandomMovePolicy(), turnLength, 4);
			break;
		case RANDOM:
			policy = new RandomMovePolicy();
			break;
		case RAVE:
			policy = new MonteCarloAMAF(new RandomMovePolicy(), turnLength);
			break;
		default:
			throw new IllegalArgumentException("Invalid PLAYER_TYPE: "
					+ playerType);
		}
		policy.setLogging(moveLogged);
		return policy;
	}
}
