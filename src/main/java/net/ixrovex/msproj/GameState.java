package net.ixrovex.msproj;

import java.util.ArrayList;
import java.util.List;

/**
 * A position of a Go game and the rules that lead from it to the next one. Black moves first, two
 * passes in a row or a resignation end the game, and the game is scored by area (stones plus
 * territory), komi going to White.
 */
public class GameState {

	private GameConfig gameConfig;
	private GameBoard gameBoard;
	private Player playerToMove = Player.BLACK;
	private boolean prevPlyPass = false;
	private boolean terminal = false;
	/**
	 * Set only once a player resigns.
	 */
	private GameResult resignationResult = null;

	public GameState(GameConfig gameConfig) {
		this.gameConfig = gameConfig;
		this.gameBoard = new GameBoard(gameConfig.getSize());
	}

	public GameState(GameState that) {
		this.gameConfig = that.gameConfig;
		this.gameBoard = new GameBoard(that.gameBoard);
		this.playerToMove = that.playerToMove;
		this.prevPlyPass = that.prevPlyPass;
		this.terminal = that.terminal;
		this.resignationResult = that.resignationResult;
	}

	public GameConfig getGameConfig() {
		return gameConfig;
	}

	public GameBoard getGameBoard() {
		return gameBoard;
	}

	public Player getPlayerToMove() {
		return playerToMove;
	}

	public boolean isTerminal() {
		return terminal;
	}

	public boolean isPrevPlyPass() {
		return prevPlyPass;
	}

	public boolean isSelfFill(Action action, Player player) {
		return gameBoard.isSelfFill(action, player);
	}

	/**
	 * The coordinates of the empty points, such as "C3", from the bottom row up.
	 */
	public List<String> getEmptyCoords() {
		List<String> emptyCoords = new ArrayList<String>();
		int size = gameBoard.getSize();
		for (int row = 0; row < size; row++) {
			for (int col = 0; col < size; col++) {
				if (gameBoard.getSymbolAt(col, row) == GameBoard.EMPTY_INTERSECTION) {
					emptyCoords.add(GameBoard.getCoordinate(col, row));
				}
			}
		}
		return emptyCoords;
	}

	/**
	 * Plays the action for the player and returns true, or returns false and leaves this state as
	 * it was. PASS is accepted even after the end of the game.
	 */
	public boolean playStone(Player player, Action action) {
		if (player != playerToMove || action.isNone()) {
			return false;
		}
		if (action.isPass()) {
			terminal = terminal || prevPlyPass;
			prevPlyPass = true;
		} else if (action.isResign()) {
			resignationResult = player == Player.BLACK ? GameResult.WHITE_BY_RESIGNATION
					: GameResult.BLACK_BY_RESIGNATION;
			terminal = true;
			prevPlyPass = false;
		} else {
			GameBoard nextBoard = placeStone(player, action);
			if (nextBoard == null) {
				return false;
			}
			gameBoard = nextBoard;
			prevPlyPass = false;
		}
		playerToMove = GoGame.getNextPlayer(player);
		return true;
	}

	/**
	 * Returns the board after the stone and its captures, or null for a point off the board, an
	 * occupied point, suicide or a repeated position.
	 */
	private GameBoard placeStone(Player player, Action action) {
		int size = gameBoard.getSize();
		int col = action.getColumn() == 'I' ? -1 : GameBoard.getColumnIndex(action.getColumn());
		int row = action.getRow() - 1;
		if (col < 0 || col >= size || row < 0 || row >= size
				|| gameBoard.getSymbolAt(col, row) != GameBoard.EMPTY_INTERSECTION) {
			return null;
		}
		char stoneSymbol = player.getStoneSymbol();
		char opponentSymbol = GameBoard.getOpponentSymbol(stoneSymbol);

		GameBoard nextBoard = new GameBoard(gameBoard);
		nextBoard.clearCaptureList();
		nextBoard.pushHashHistory();
		nextBoard.setSymbolAt(col, row, stoneSymbol);

		int[][] neighbours = { { col - 1, row }, { col + 1, row }, { col, row - 1 }, { col, row + 1 } };
		for (int[] neighbour : neighbours) {
			if (neighbour[0] < 0 || neighbour[0] >= size || neighbour[1] < 0 || neighbour[1] >= size
					|| nextBoard.getSymbolAt(neighbour[0], neighbour[1]) != opponentSymbol) {
				continue;
			}
			if (LibertyCounter.countLiberties(nextBoard, neighbour[0], neighbour[1], opponentSymbol, true) == 0) {
				nextBoard.captureMarkedGroup(opponentSymbol);
			} else {
				nextBoard.unmarkGroup(opponentSymbol);
			}
		}

		if (LibertyCounter.countLiberties(nextBoard, col, row, stoneSymbol, false) == 0
				|| nextBoard.isKoViolation()) {
			return null;
		}
		return nextBoard;
	}

	/**
	 * Area score of the current position, asked for during the game as well as at its end.
	 */
	public GameResult getResult() {
		if (resignationResult != null) {
			return resignationResult;
		}
		GameBoard scoredBoard = TerritoryMarker.markTerritory(new GameBoard(gameBoard));
		int blackScore = scoredBoard.countSymbols(GameBoard.BLACK_STONE, GameBoard.BLACK_TERRITORY);
		int whiteScore = scoredBoard.countSymbols(GameBoard.WHITE_STONE, GameBoard.WHITE_TERRITORY);
		return new GameResult(blackScore, whiteScore, gameConfig.getSize(), gameConfig.getKomi(), terminal);
	}

	@Override
	public String toString() {
		int size = gameBoard.getSize();
		StringBuilder columns = new StringBuilder("   ");
		for (int col = 0; col < size; col++) {
			columns.append(GameBoard.getColumnLabel(col)).append(' ');
		}
		StringBuilder sb = new StringBuilder(columns).append('\n');
		for (int row = size - 1; row >= 0; row--) {
			sb.append(String.format("%2d ", row + 1));
			for (int col = 0; col < size; col++) {
				sb.append(gameBoard.getSymbolAt(col, row)).append(' ');
			}
			sb.append(row + 1).append('\n');
		}
		sb.append(columns).append('\n');
		sb.append(playerToMove).append(" to move");
		return sb.toString();
	}
}
