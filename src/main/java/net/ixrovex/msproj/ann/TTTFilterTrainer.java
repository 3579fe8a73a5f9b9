/*
 * Trains a nine-input, one-output multilayer perceptron to play tic-tac-toe, using
 * temporal-difference learning over epsilon-greedy self-play, then tests it. trainNetwork either
 * trains a new network for 100000 games or loads ttt.net. It prints outputs for eight fixed boards
 * and plays ten network-against-itself games, flagging any that do not end in a tie. It then saves
 * the network to ttt.net and plays ten games against a random policy. Each play method builds its
 * own GameRecord, and the evaluation games print every action and the board after it.
 */
package net.ixrovex.msproj.ann;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.tictactoe.Action;
import net.ixrovex.msproj.tictactoe.GameRecord;
import net.ixrovex.msproj.tictactoe.NNDataSetFactory;
import net.ixrovex.msproj.tictactoe.NeuralNetPolicy;
import net.ixrovex.msproj.tictactoe.Policy;
import net.ixrovex.msproj.tictactoe.RandomPolicy;
import net.ixrovex.msproj.tictactoe.State;

public class TTTFilterTrainer {
	/**
	 * Selects the branch in trainNetwork: true trains a new network, false loads ttt.net. Nothing
	 * in the class changes it after construction.
	 */
	private boolean training = true;

	public static void main(String[] args) throws IOException {
		// A smaller step size than in the two-input trainer, paired with far more games: 100000
		// instead of 1500.
		double alpha = 0.025;
		double lambda = 0.1;
		int maxGames = 100000;
		new TTTFilterTrainer().trainNetwork(alpha, lambda, maxGames);
	}

	public void trainNetwork(double alpha, double lambda, int maxGames)
			throws IOException {

		FeedforwardNetwork neuralNetwork;

		if (training) {

			// Nine inputs, one per board cell in the order of the "00" to "22" names in
			// evalTestCases, and one output value.
			neuralNetwork = new MultiLayerPerceptron(true, 9, 9, 1);
			neuralNetwork.setName("TicTacToe");
			neuralNetwork.initWeights();

			TrainingMethod trainer = new TemporalDifference(alpha, lambda);

			System.out.println("Playing untrained games.");
			// Ten games before learning give a baseline; each prints its moves and boards.
			for (int i = 0; i < 10; i++) {
				System.out.println("" + (i + 1) + ". "
						+ playOptimal(neuralNetwork).getResult());
			}

			System.out.println("Learning from " + maxGames
					+ " games of random self-play");

			int gamesPlayed = 0;
			List<GameRecord.RESULT> results = new ArrayList<GameRecord.RESULT>();
			// With epsilon 0.9, about nine moves in ten are random, so roughly one move in ten
			// produces a weight update.
			do {
				GameRecord gameRecord = playEpsilonGreedy(0.9, neuralNetwork,
						trainer);
				System.out.println("Winner: " + gameRecord.getResult());
				gamesPlayed++;
				results.add(gameRecord.getResult());
			} while (gamesPlayed < maxGames);

			System.out.println("Results of every 10th training game:");
			// Prints indices 0, 10, 20 and so on, giving 10000 lines for 100000 games.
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
			FileInputStream fis = new FileInputStream(new File("ttt.net"));
			// A failed load returns before evaluation, play or saving.
			if (!neuralNetwork.load(fis)) {
				System.out.println("Error loading ttt.net from file.");
				return;
			} else {
				fis.close();
			}
		}

		evalTestCases(neuralNetwork);

		System.out.println("Playing optimal games.");
		List<GameRecord.RESULT> gameResults = new ArrayList<GameRecord.RESULT>();
		for (int i = 0; i < 10; i++) {
			gameResults.add(playOptimal(neuralNetwork).getResult());
		}

		boolean suboptimalPlay = false;

		System.out.println("Optimal game summary: ");
		for (int i = 0; i < gameResults.size(); i++) {
			GameRecord.RESULT result = gameResults.get(i);
			System.out.println("" + (i + 1) + ". " + result);
			// Perfect play on both sides draws, so any network-versus-network win is flagged as
			// suboptimal play.
			if (result != GameRecord.RESULT.TIE_GAME) {
				suboptimalPlay = true;
			}
		}

		// Written in both branches, so a loaded network is saved back to ttt.net as well.
		File output = new File("ttt.net");
		FileOutputStream fos = new FileOutputStream(output);
		neuralNetwork.save(fos);
		fos.close();

		System.out.println("Playing optimal vs random games.");
		for (int i = 0; i < 10; i++) {
			System.out.println("" + (i + 1) + ". "
					+ playOptimalVsRandom(neuralNetwork).getResult());
		}

		if (suboptimalPlay) {
			System.out.println("Suboptimal play detected!");
		}
	}

	private void evalTestCases(FeedforwardNetwork neuralNetwork) {
		// Eight boards, cells in row-major order and each 0, 1 or -1; the first five have at most
		// one filled cell, and the last three are further into a game.
		double[][] validationSet = new double[8][];
		validationSet[0] = new double[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		validationSet[1] = new double[] { 0, 0, 0, 0, 1, 0, 0, 0, 0 };
		validationSet[2] = new double[] { 0, 1, 0, 0, 0, 0, 0, 0, 0 };
		validationSet[3] = new double[] { 0, 0, 0, 1, 0, 0, 0, 0, 0 };

		validationSet[4] = new double[] { 1, 0, 0, 0, 0, 0, 0, 0, 0 };
		validationSet[5] = new double[] { 1, 1, 1, -1, -1, 0, 0, -1, 0 };
		validationSet[6] = new double[] { -1, 1, 0, 1, -1, 1, 0, 0, -1 };
		validationSet[7] = new double[] { -1, 1, 1, 1, -1, 1, -1, -1, 0 };

		String[] inputNames = { "00", "01", "02", "10", "11", "12", "20", "21",
				"22" };
		String[] outputNames = { "values" };
		System.out.println("Output from eval set (learned network):");

		testNetwork(neuralNetwork, validationSet, inputNames, outputNames);
	}

	/**
	 * Alternates policies by turn number, with the network moving first; each action is printed
	 * with the name of the policy that chose it.
	 */
	private GameRecord playOptimalVsRandom(FeedforwardNetwork neuralNetwork) {
		GameRecord gameRecord = new GameRecord();
		Policy neuralNetPolicy = new NeuralNetPolicy(neuralNetwork);
		Policy randomPolicy = new RandomPolicy();

		State state = gameRecord.getState();
		Policy[] policies = { neuralNetPolicy, randomPolicy };

		int turnNo = 0;
		do {
			Action action = policies[turnNo % 2].getAction(gameRecord.getState());
			State nextState = gameRecord.apply(action);
			System.out.println("Action "
					+ action
					+ " selected by policy "
					+ policies[turnNo % 2].getName());
			System.out.println("Next board state: " + nextState);
			state = nextState;
			turnNo++;
		} while (!state.isTerminal());
		return gameRecord;
	}

	/**
	 * The same network policy moves for both sides until the state is terminal, printing each
	 * action and resulting board.
	 */
	private GameRecord playOptimal(FeedforwardNetwork neuralNetwork) {
		GameRecord gameRecord = new GameRecord();
		Policy neuralNetPolicy = new NeuralNetPolicy(neuralNetwork);

		State state = gameRecord.getState();
		do {

			Action action = neuralNetPolicy.getAction(gameRecord.getState());
			State nextState = gameRecord.apply(action);
			System.out.println("Action "
					+ action
					+ " selected by policy "
					+ neuralNetPolicy.getName());
			System.out.println("Next board state: " + nextState);
			state = nextState;
		} while (!state.isTerminal());
		return gameRecord;
	}

	/**
	 * The update rule matches the pass-filter trainer: on network moves only, the pre-move state
	 * is trained toward the ideal of the post-move state's data pair. Traces are cleared first so
	 * each game starts fresh.
	 */
	private GameRecord playEpsilonGreedy(double epsilon,
			FeedforwardNetwork neuralNetwork, TrainingMethod trainer) {
		GameRecord gameRecord = new GameRecord();

		Policy randomPolicy = new RandomPolicy();
		Policy neuralNetPolicy = new NeuralNetPolicy(neuralNetwork);

		// state trails the record by one move, so statePair below always describes the position
		// the move was made from.
		State state = gameRecord.getState();

		trainer.zeroTraces(neuralNetwork);
		do {
			State nextState;
			if (Math.random() < epsilon) {
				Action action = randomPolicy.getAction(gameRecord.getState());
				nextState = gameRecord.apply(action);
			} else {
				Action action = neuralNetPolicy.getAction(gameRecord.getState());
				nextState = gameRecord.apply(action);

				NNDataPair statePair = NNDataSetFactory.createDataPair(state);
				NNDataPair nextStatePair = NNDataSetFactory.createDataPair(nextState);

				trainer.iteratePattern(neuralNetwork, statePair,
						nextStatePair.getIdeal());
			}

			state = nextState;
		} while (!state.isTerminal());

		// The terminal position is trained toward its own ideal, giving the final step a fixed
		// target.
		NNDataPair statePair = NNDataSetFactory.createDataPair(state);
		trainer.iteratePattern(neuralNetwork, statePair,
				statePair.getIdeal());

		return gameRecord;
	}

	/**
	 * Each row gets an ideal of 0 only so that an NNDataPair can be built; the printout shows the
	 * row next to the network's output.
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
