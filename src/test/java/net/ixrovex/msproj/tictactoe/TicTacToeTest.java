/*
 * Drives the tic-tac-toe classes through JUnit: the referee plays whole games, the move generator
 * lists legal replies, and the data-set factory turns game records into input and ideal pairs for
 * a network.
 */
package net.ixrovex.msproj.tictactoe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import net.ixrovex.msproj.ann.NNDataPair;
import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class TicTacToeTest {

	@Test
	public void refereePlaysRandomGamesToTheEnd() {
		List<GameRecord> games = new Referee().play(3);
		assertEquals(3, games.size());
		for (GameRecord game : games) {
			assertTrue(game.getState().isTerminal());
			assertNotEquals(GameRecord.RESULT.IN_PROGRESS, game.getResult());
		}
	}

	@Test
	public void moveGeneratorOffersEachEmptySquareToThePlayerToMove() {
		State state = new State().apply(Action.getInstance(PLAYER.X, 1, 1));
		List<Action> actions = new MoveGenerator().getValidActions(state);
		// With X on the centre, eight of the nine squares stay empty, so O gets eight replies.
		assertEquals(8, actions.size());
		for (Action action : actions) {
			assertEquals(PLAYER.O, action.getPlayer());
			assertTrue(state.apply(action).isValid());
		}
	}

	@Test
	public void dataSetHasAPairForEachStateValuedByTheResult() {
		GameRecord game = new GameRecord();
		// Even indices go to X, so X takes (0,0), (0,1) and (0,2) and wins on the fifth move.
		int[][] moves = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 }, { 0, 2 } };
		for (int i = 0; i < moves.length; i++) {
			game.apply(Action.getInstance(i % 2 == 0 ? PLAYER.X : PLAYER.O, moves[i][0], moves[i][1]));
		}
		assertEquals(GameRecord.RESULT.X_WINS, game.getResult());

		List<List<NNDataPair>> dataSet = NNDataSetFactory.createDataSet(List.of(game, new GameRecord()));
		assertEquals(2, dataSet.size());
		List<NNDataPair> pairs = dataSet.get(0);
		// The empty start state plus one state per move gives six pairs, and the empty record
		// gives one.
		assertEquals(6, pairs.size());
		assertEquals(0.0, pairs.get(4).getIdeal().getValues()[0], 0.0);
		assertEquals(1.0, pairs.get(5).getIdeal().getValues()[0], 0.0);
		// X encodes as 1, O as -1 and empty as 0, with square (r,c) at index r*3+c.
		assertArrayEquals(new double[] { 1, 1, 1, -1, -1, 0, 0, 0, 0 }, pairs.get(5).getInput().getValues(), 0.0);
		assertEquals(1, dataSet.get(1).size());
	}
}
