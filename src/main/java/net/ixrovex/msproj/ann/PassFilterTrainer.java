/*
 * Trains a small two-input, one-output multilayer perceptron by temporal-difference learning on
 * self-played games of a size-9 GameConfig, then tests it. trainNetwork either builds and trains a
 * fresh network or loads one from pass.net, depending on the training flag. It then prints the
 * network's output for four fixed input pairs and plays ten games in which the network picks every
 * move. Next it writes the network to pass.net and plays ten games against a random mover. During
 * training, one network and one TemporalDifference instance are shared across all games, and only
 * moves chosen by the network trigger a weight update. playOptimal and playEpsilonGreedy fill a
 * fresh GameRecord in place and reject one that already has turns.
 */
package net.ixrovex.msproj.ann;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameRecord;
import net.ixrovex.msproj.GameResult;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.policy.NeuralNetPolicy;
import net.ixrovex.msproj.policy.Policy;
import net.ixrovex.msproj.policy.RandomMovePolicy;
import net.ixrovex.msproj.tictactoe.NNDataSetFactory;

public class PassFilterTrainer {
	/**
	 * Selects the branch in trainNetwork: true builds and trains a new network, false loads
	 * pass.net. Nothing in the class changes it after construction.
	 */
	private boolean training = true;

	public static void main(String[] args) throws IOException {
		// alpha scales the gradient term and lambda the trace term of each weight change in
		// TemporalDifference.updateWeights; both go straight to its constructor.
		double alpha = 0.5;
		double lambda = 0.1;
		int maxGames = 1500;
		new PassFilterTrainer().trainNetwork(alpha, lambda, maxGames);
	}

	public void trainNetwork(double alpha, double lambda, int maxGames)
			throws IOException {

		FeedforwardNetwork neuralNetwork;

		// The network's name is built from gameConfig.getSize(), and every game record below is
		// created from this same config.
		GameConfig gameConfig = new GameConfig(9);

		if (training) {

			// Two inputs and one output, matching the two-value rows in evalTestCases and the
			// single-value ideal built in testNetwork.
			neuralNetwork = new MultiLayerPerceptron(true, 2, 2, 1);
			neuralNetwork.setName("PassFilter" + gameConfig.getSize());
			// Weights are set up before the untrained games, so those games show how the starting
			// network plays.
			neuralNetwork.initWeights();

			TrainingMethod trainer = new TemporalDifference(alpha, lambda);

			System.out.println("Playing untrained games.");
			// Ten games before any learning give a baseline to compare with the games played after
			// training.
			for (int i = 0; i < 10; i++) {
				GameRecord gameRecord = new GameRecord(gameConfig);
				System.out.println("" + (i + 1) + ". "
						+ playOptimal(neuralNetwork, gameRecord).getResult());
			}

			System.out.println("Learning from " + maxGames
					+ " games of random self-play");

			int gamesPlayed = 0;
			List<GameResult> results = new ArrayList<GameResult>();
			// Being a do-while, the body runs at least once, so a maxGames of zero or less still
			// plays one training game.
			do {
				GameRecord gameRecord = new GameRecord(gameConfig);
				// With epsilon 0.5, each move has an even chance of being random; only the
				// network's own moves update its weights.
				playEpsilonGreedy(0.5, neuralNetwork, trainer, gameRecord);
				System.out.println("Winner: " + gameRecord.getResult());
				gamesPlayed++;
				results.add(gameRecord.getResult());
			} while (gamesPlayed < maxGames);

			System.out.println("Results of every 10th training game:");
			// Prints the results at indices 0, 10, 20 and so on; with 1500 games that is 150
			// lines, labelled 1, 11, 21 and so on.
			for (int i = 0; i < results.size(); i++) {
				if (i % 10 == 0) {
					System.out.println("" + (i + 1) + ". " + results.get(i));
				}
			}

			System.out.println("Learned network after " + maxGames
					+ " training games.");
		} else {
			System.out.println("Loading TicTacToe network from file.");
			neuralNetwork = new MultiLayerPerceptron();
			// If pass.net does not exist, the FileInputStream constructor throws and the
			// IOException leaves trainNetwork.
			FileInputStream fis = new FileInputStream(new File("pass.net"));
			// A failed load closes the stream and returns before evaluation, play or saving.
			if (!neuralNetwork.load(fis)) {
				System.out.println("Error loading pass.net from file.");
				fis.close();
				return;
			} else {
				fis.close();
			}
		}

		evalTestCases(neuralNetwork);

		System.out.println("Playing optimal games.");
		List<GameResult> gameResults = new ArrayList<GameResult>();
		for (int i = 0; i < 10; i++) {
			GameRecord gameRecord = new GameRecord(gameConfig);
			gameResults.add(playOptimal(neuralNetwork, gameRecord).getResult());
		}

		boolean suboptimalPlay = false;

		System.out.println("Optimal game summary: ");
		for (int i = 0; i < gameResults.size(); i++) {
			GameResult result = gameResults.get(i);
			System.out.println("" + (i + 1) + ". " + result);
		}

		// Saving happens in both branches, so a loaded network is also written back to pass.net.
		File output = new File("pass.net");
		FileOutputStream fos = new FileOutputStream(output);
		neuralNetwork.save(fos);
		fos.close();

		System.out.println("Playing optimal vs random games.");
		for (int i = 0; i < 10; i++) {
			GameRecord gameRecord = new GameRecord(gameConfig);
			System.out.println(""
					+ (i + 1)
					+ ". "
					+ playOptimalVsRandom(neuralNetwork, gameRecord)
							.getResult());
		}

		if (suboptimalPlay) {
			System.out.println("Suboptimal play detected!");
		}
	}

	/**
	 * Feeds the four combinations of -1 and 1 for the two inputs, using the field names that
	 * NNDataSetFactory gives for this class.
	 */
	private void evalTestCases(FeedforwardNetwork neuralNetwork) {
		double[][] validationSet = new double[4][];
		validationSet[0] = new double[] { -1, -1 };
		validationSet[1] = new double[] { 1, -1 };
		validationSet[2] = new double[] { 1, 1 };
		validationSet[3] = new double[] { -1, 1 };

		String[] inputNames = NNDataSetFactory
				.getInputFields(PassFilterTrainer.class);
		String[] outputNames = NNDataSetFactory
				.getOutputFields(PassFilterTrainer.class);
		System.out.println("Output from eval set (learned network):");

		testNetwork(neuralNetwork, validationSet, inputNames, outputNames);
	}

	/**
	 * The network moves on even turn numbers, so it makes the first move, and the random policy
	 * moves on odd ones. A move the record refuses throws a RuntimeException and ends the game.
	 */
	private GameRecord playOptimalVsRandom(FeedforwardNetwork neuralNetwork,
			GameRecord gameRecord) {
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setPassFilter(neuralNetwork);
		Policy randomPolicy = new RandomMovePolicy();

		GameConfig gameConfig = gameRecord.getGameConfig();
		GameState gameState = gameRecord.getGameState();
		Policy[] policies = { neuralNetPolicy, randomPolicy };

		int turnNo = 0;
		do {
			Player playerToMove = gameState.getPlayerToMove();
			Action action = policies[turnNo % 2].getAction(gameConfig,
					gameState, playerToMove);
			if (!gameRecord.play(playerToMove, action)) {
				throw new RuntimeException("Illegal move: " + action);
			}
			// The state is re-read after each move because the terminal test must see the position
			// the move produced.
			gameState = gameRecord.getGameState();
			turnNo++;
		} while (!gameState.isTerminal());
		return gameRecord;
	}

	/**
	 * One network policy chooses the moves for both sides, so the result shows how the network
	 * does against itself.
	 */
	private GameRecord playOptimal(FeedforwardNetwork neuralNetwork,
			GameRecord gameRecord) {
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setPassFilter(neuralNetwork);

		if (gameRecord.getNumTurns() > 0) {
			throw new RuntimeException(
					"PlayOptimal requires a new GameRecord with no turns played.");
		}

		GameState gameState;
		do {
			Player playerToMove = gameRecord.getPlayerToMove();
			Action action = neuralNetPolicy.getAction(
					gameRecord.getGameConfig(), gameRecord.getGameState(),
					playerToMove);
			if (!gameRecord.play(playerToMove, action)) {
				throw new RuntimeException("Invalid move played: " + action);
			}
			gameState = gameRecord.getGameState();
		} while (!gameState.isTerminal());

		return gameRecord;
	}

	/**
	 * Plays one training game and updates the network as it goes. On each move, with probability
	 * epsilon a random move is played with no update. Otherwise the network moves, and
	 * iteratePattern is called with the pre-move state as input and the post-move state's ideal as
	 * target. For example, with epsilon 0.5 about half of the moves are training steps.
	 */
	private GameRecord playEpsilonGreedy(double epsilon,
			FeedforwardNetwork neuralNetwork, TrainingMethod trainer,
			GameRecord gameRecord) {

		Policy randomPolicy = new RandomMovePolicy();
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setPassFilter(neuralNetwork);

		if (gameRecord.getNumTurns() > 0) {
			throw new RuntimeException(
					"PlayOptimal requires a new GameRecord with no turns played.");
		}

		// gameState always holds the position before the current move; it is moved forward at the
		// end of each loop pass.
		GameState gameState = gameRecord.getGameState();

		// Traces are reset once per game, so values left from one game do not feed into the next
		// game's weight changes.
		trainer.zeroTraces(neuralNetwork);
		do {
			Player playerToMove = gameRecord.getPlayerToMove();
			GameState nextState;
			if (Math.random() < epsilon) {
				Action action = randomPolicy.getAction(
						gameRecord.getGameConfig(), gameRecord.getGameState(),
						gameRecord.getPlayerToMove());
				if (!gameRecord.play(playerToMove, action)) {
					throw new RuntimeException("Illegal move played: " + action);
				}
				nextState = gameRecord.getGameState();
			} else {
				Action action = neuralNetPolicy.getAction(
						gameRecord.getGameConfig(), gameRecord.getGameState(),
						gameRecord.getPlayerToMove());

				if (!gameRecord.play(playerToMove, action)) {
					throw new RuntimeException("Illegal move played: " + action);
				}

				nextState = gameRecord.getGameState();
				NNDataPair statePair = NNDataSetFactory.createDataPair(
						gameState, PassFilterTrainer.class);
				NNDataPair nextStatePair = NNDataSetFactory.createDataPair(
						nextState, PassFilterTrainer.class);

				trainer.iteratePattern(neuralNetwork, statePair,
						nextStatePair.getIdeal());
			}
			gameState = nextState;
		} while (!gameState.isTerminal());

		// The terminal state is trained toward its own ideal, which gives the last step a fixed
		// target instead of a following state.
		NNDataPair statePair = NNDataSetFactory.createDataPair(gameState,
				PassFilterTrainer.class);
		trainer.iteratePattern(neuralNetwork, statePair, statePair.getIdeal());

		return gameRecord;
	}

	/**
	 * Wraps each row with an ideal of 0 under the given names and prints it next to the network's
	 * computed output for that row.
	 */
	private void testNetwork(FeedforwardNetwork neuralNetwork,
			double[][] validationSet, final String[] inputNames,
			final String[] outputNames) {
		for (int valIndex = 0; valIndex < validationSet.length; valIndex++) {
			final NNDataPair dp = new NNDataPair(new NNData(inputNames,
					validationSet[valIndex]), new NNData(outputNames,
					new double[] { 0 }));
			System.out.println(dp + " => " + neuralNetwork.compute(dp));
		}
	}
}
