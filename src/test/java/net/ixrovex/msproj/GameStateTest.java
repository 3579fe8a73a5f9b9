package net.ixrovex.msproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateTest {

	/**
	 * Plays the moves in turn order from an empty board of the given size; each must be accepted.
	 */
	static GameState play(int size, String... moves) {
		GameState gameState = new GameState(new GameConfig(size, 0.5));
		for (String move : moves) {
			assertTrue(move, gameState.playStone(gameState.getPlayerToMove(), Action.getInstance(move)));
		}
		return gameState;
	}

	@Test
	public void boardCopyKeepsTerritoryMarkAndClearResetsTheHash() {
		GameBoard board = new GameBoard(5);
		long emptyHash = board.getZobristHash();
		board.setSymbolAt('C', 3, GameBoard.BLACK_STONE);
		board.setTerritoryMarked(true);
		assertEquals(board, new GameBoard(board));
		board.clear();
		assertEquals(emptyHash, board.getZobristHash());
	}

	@Test
	public void capturesAStoneAndAGroup() {
		GameState single = play(5, "A2", "A1", "B1");
		assertEquals('.', single.getGameBoard().getSymbolAt('A', 1));
		assertEquals(GameBoard.BLACK_STONE, single.getGameBoard().getSymbolAt('B', 1));

		GameState group = play(5, "A2", "A1", "B2", "B1", "C1");
		assertEquals('.', group.getGameBoard().getSymbolAt('A', 1));
		assertEquals('.', group.getGameBoard().getSymbolAt('B', 1));
		assertTrue(group.getEmptyCoords().contains("A1"));
	}

	@Test
	public void refusesSuicideKoRecaptureAndIllegalMovesWithoutChangingTheState() {
		// White may not fill the last liberty of its own stone at A1.
		GameState suicide = play(5, "A2", "E5", "B1");
		assertFalse(suicide.playStone(Player.WHITE, Action.getInstance("A1")));

		// Black takes the ko at C2; White's immediate recapture at B2 would repeat the position.
		GameState ko = play(5, "B3", "C3", "A2", "D2", "B1", "C1", "E5", "B2", "C2");
		assertEquals('.', ko.getGameBoard().getSymbolAt('B', 2));
		String before = ko.toString();
		long hash = ko.getGameBoard().getZobristHash();
		assertFalse(ko.playStone(Player.WHITE, Action.getInstance("B2")));
		assertFalse(ko.playStone(Player.WHITE, Action.getInstance("C2")));
		assertFalse(ko.playStone(Player.BLACK, Action.getInstance("E1")));
		assertFalse(ko.playStone(Player.WHITE, Action.NONE));
		assertFalse(ko.playStone(Player.WHITE, Action.getInstance("F1")));
		assertEquals(before, ko.toString());
		assertEquals(hash, ko.getGameBoard().getZobristHash());
		assertEquals(Player.WHITE, ko.getPlayerToMove());
		// Elsewhere first, then the recapture is a new position.
		assertTrue(ko.playStone(Player.WHITE, Action.getInstance("E4")));
		assertTrue(ko.playStone(Player.BLACK, Action.getInstance("E3")));
		assertTrue(ko.playStone(Player.WHITE, Action.getInstance("B2")));
	}

	@Test
	public void twoPassesEndTheGameAndPassIsStillAccepted() {
		GameState gameState = play(5, "C3", "PASS");
		assertTrue(gameState.isPrevPlyPass());
		assertFalse(gameState.isTerminal());
		assertTrue(gameState.playStone(Player.BLACK, Action.PASS));
		assertTrue(gameState.isTerminal());
		assertTrue(gameState.playStone(Player.WHITE, Action.PASS));
		assertTrue(gameState.isTerminal());
	}

	@Test
	public void resignationGivesTheGameToTheOpponent() {
		GameState black = play(5, "RESIGN");
		assertTrue(black.isTerminal());
		assertEquals("W+R", black.getResult().toString());
		assertEquals("B+R", play(5, "C3", "RESIGN").getResult().toString());
	}

	@Test
	public void scoresStonesPlusTerritoryWithKomi() {
		// Black walls off columns A and B with C, White owns D and E: 10 + 5 against 5 + 5 + 0.5.
		GameState gameState = play(5, "C1", "D1", "C2", "D2", "C3", "D3", "C4", "D4", "C5", "D5",
				"PASS", "PASS");
		GameResult result = gameState.getResult();
		assertEquals(15.0, result.getBlackScore(), 0.0);
		assertEquals(10.5, result.getWhiteScore(), 0.0);
		assertEquals("B+4.5", result.toString());
		assertTrue(result.isWinner(Player.BLACK));
		// Mid-game the same count says who is ahead.
		assertTrue(play(5).getResult().isWinner(Player.WHITE));
		assertTrue(play(5, "C3").getResult().isWinner(Player.BLACK));
	}
}
