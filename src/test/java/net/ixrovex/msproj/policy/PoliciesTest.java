/*
 * Runs every policy through playsAWholeGame, which requires a real game result and never VOID.
 * Covered are the tree searches, the Monte-Carlo variants, the root-parallel searches, random
 * play, and a NeuralNetPolicy given a small pass filter with initialised weights. Some checks also
 * confirm that policy names tell variants apart.
 */
package net.ixrovex.msproj.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameResult;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.Referee;
import net.ixrovex.msproj.ann.MultiLayerPerceptron;
import net.ixrovex.msproj.ann.PassFilterTrainer;
import net.ixrovex.msproj.tictactoe.NNDataSetFactory;

/**
 * Each policy plays one whole game on 5x5 through Referee.play against a random player.
 */
public class PoliciesTest {

	private static void playsAWholeGame(Policy policy) {
		Referee referee = new Referee();
		referee.setPolicy(Player.BLACK, policy);
		referee.setPolicy(Player.WHITE, new RandomMovePolicy());
		GameResult result = referee.play(new GameConfig(5), 1, false, false);
		// A game halted by an exception ends as VOID.
		assertNotEquals(policy.getName(), GameResult.VOID, result);
		// A finished result string is B+ or W+ followed by a margin or reason, or else DRAW.
		assertTrue(result.toString(), result.toString().matches("[BW]\\+.*|DRAW"));
	}

	@Test
	public void treeSearchesPlayWholeGames() {
		playsAWholeGame(new Minimax(1));
		playsAWholeGame(new AlphaBeta(1));
		playsAWholeGame(new MonteCarloUCT(new RandomMovePolicy(), 20));
		playsAWholeGame(new MonteCarloAMAF(new RandomMovePolicy(), 20));
		playsAWholeGame(new MonteCarloSMAF(new RandomMovePolicy(), 20, 4));
	}

	@Test
	public void rootParallelSearchesPlayWholeGames() {
		playsAWholeGame(new RootParallelization(2, 20));
		playsAWholeGame(new RootParAMAF(2, 20));
		playsAWholeGame(new RootParSMAF(2, 20));
		playsAWholeGame(new RootParallelization(2, new NeuralNetPolicy(), 20));
		// Each root-parallel variant must report a name different from plain RootParallelization.
		assertNotEquals(new RootParallelization(2, 20).getName(), new RootParSMAF(2, 20).getName());
		assertNotEquals(new RootParallelization(2, 20).getName(), new RootParAMAF(2, 20).getName());
	}

	@Test
	public void neuralNetAndRandomPoliciesPlayWholeGames() {
		playsAWholeGame(new RandomMovePolicy());
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		MultiLayerPerceptron passFilter = new MultiLayerPerceptron(true, 2, 2, 1);
		passFilter.initWeights();
		// The first layer size of the pass filter must equal the length of the input vector built
		// for PassFilterTrainer from a 5x5 state, so the filter can be fed from a game.
		assertEquals(passFilter.getLayers()[0].size(), NNDataSetFactory.createDataPair(
				new GameState(new GameConfig(5)), PassFilterTrainer.class).getInput().getValues().length);
		// The filter's name appears in the policy's name, giving the "NeuralNet-Pass" checked
		// below.
		passFilter.setName("Pass");
		neuralNetPolicy.setPassFilter(passFilter);
		playsAWholeGame(neuralNetPolicy);
		// Each root-parallel tree's rollout policy keeps the prototype's filter.
		assertEquals("NeuralNet-Pass", PolicyFactory.createNew(neuralNetPolicy).getName());
	}
}
