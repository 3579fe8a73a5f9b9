/*
 * Trains an 81-18-1 multilayer perceptron by temporal-difference learning on 9x9 games, then
 * reports how it plays. trainNetwork either builds and trains a new network or, when training is
 * false, loads one from pass.net. It then evaluates one test board, plays ten games in which the
 * network picks every move, saves the network to pass.net, and plays ten games against a random
 * policy. Each play method drives a fresh GameRecord until its state is terminal, asking a
 * NeuralNetPolicy (with the network as move filter) or a RandomMovePolicy for each move. Only
 * playEpsilonGreedy changes weights, by passing consecutive states to the TrainingMethod.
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

/**
 * This class attempts to train a neural network as state evaluation function.
 * 
 */
public class FusekiFilterTrainer {

	/**
	 * Chooses in trainNetwork between building and training a new network (true) and loading
	 * pass.net (false).
	 */
	private boolean training = true;

	/**
	 * Fixed settings: 1000 self-play games, with alpha 0.5 and lambda 0.9 handed to
	 * TemporalDifference.
	 */
	public static void main(String[] args) throws IOException {
		double alpha = 0.5;
		double lambda = 0.9;
		int maxGames = 1000;

		new FusekiFilterTrainer().trainNetwork(alpha, lambda, maxGames);
	}

	public void trainNetwork(double alpha, double lambda, int maxGames)
			throws IOException {

		GameConfig gameConfig = new GameConfig(9); // 9x9

		FeedforwardNetwork neuralNetwork;

		if (training) {
			// Three layers of 81, 18 and 1 neurons; the first argument requests a bias connection
			// for every non-input neuron.
			neuralNetwork = new MultiLayerPerceptron(true, 81, 18, 1);
			neuralNetwork.setName("FusekiFilter" + gameConfig.getSize());
			// The constructor creates every connection with weight 0.0, so initWeights has to run
			// before any play or training.
			neuralNetwork.initWeights();

			TrainingMethod trainer = new TemporalDifference(alpha, lambda);
			
			System.out.println("Playing untrained games.");
			// Ten games with the untrained network, as a baseline for the games played after
			// training.
			for (int i = 0; i < 10; i++) {
				GameRecord gameRecord = new GameRecord(gameConfig);
					System.out.println("" + (i + 1) + ". "
							+ playOptimal(neuralNetwork, gameRecord).getResult());
			}
			
			System.out.println("Learning from " + maxGames + " games of random self-play");
			int gamesPlayed = 0;
			
			List<GameResult> results = new ArrayList<GameResult>();
			// Each pass plays one game on a fresh record; because this is a do-while, one game
			// runs even when maxGames is 0 or less.
			do {
				GameRecord gameRecord = new GameRecord(gameConfig);
				// With epsilon 0.5 about half the moves are random; only the moves the network
				// picks produce a TD update.
				playEpsilonGreedy(0.5, neuralNetwork, trainer, gameRecord);
				System.out.println("Winner: " + gameRecord.getResult());
				gamesPlayed++;
				results.add(gameRecord.getResult());
			} while (gamesPlayed < maxGames);

			System.out.println("Results of every 10th training game:");
			// Prints indices 0, 10, 20, ..., labelled 1, 11, 21, ..., so 1000 games give 100
			// lines.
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
			// The stream is closed on both the failed-load return and the success path.
			FileInputStream fis = new FileInputStream(new File("pass.net"));
			if (!neuralNetwork.load(fis)) {
				System.out.println("Error loading pass.net from file.");
				fis.close();
				return;
			}
			fis.close();
		}

		// Everything from here on runs for both a trained and a loaded network.
		evalTestCases(gameConfig, neuralNetwork);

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
		
		// Saves whichever network was trained or loaded, overwriting pass.net.
		File output = new File("pass.net");
		FileOutputStream fos = new FileOutputStream(output);
		neuralNetwork.save(fos);
		fos.close();

		System.out.println("Playing optimal vs random games.");
			// The network moves on even turns and the random policy on odd ones, so the network
			// always makes the first move.
			for (int i = 0; i < 10; i++) {
				GameRecord gameRecord = new GameRecord(gameConfig);
				System.out.println("" + (i + 1) + ". "
						+ playOptimalVsRandom(neuralNetwork, gameRecord).getResult());
			}
		
		if (suboptimalPlay) {
			System.out.println("Suboptimal play detected!");
		}
	}
	
	/**
	 * Plays the given actions from an empty game, alternating sides through getPlayerToMove, and
	 * returns the input vector NNDataSetFactory builds from the final state.
	 */
	private double[] createBoard(GameConfig gameConfig, Action... actions) {
		GameRecord gameRec = new GameRecord(gameConfig);

		for (Action action : actions) {
			gameRec.play(gameRec.getPlayerToMove(), action);
		}

		return NNDataSetFactory.createDataPair(gameRec.getGameState(), FusekiFilterTrainer.class).getInput().getValues();
	}
	
	/**
	 * Runs one position, with a single stone played at C3, through the network and prints its
	 * input and output.
	 */
	private void evalTestCases(GameConfig gameConfig, FeedforwardNetwork neuralNetwork) {

		double[][] validationSet = new double[1][];

		validationSet[0] = createBoard(gameConfig, Action.getInstance("C3"));
		
		String[] inputNames = NNDataSetFactory.getInputFields(FusekiFilterTrainer.class);
		String[] outputNames = NNDataSetFactory.getOutputFields(FusekiFilterTrainer.class);

		System.out.println("Output from eval set (learned network):");
		testNetwork(neuralNetwork, validationSet, inputNames,
				outputNames);
	}

	/**
	 * Picks the policy by turn count rather than by Player, and throws on any move the record
	 * rejects.
	 */
	private GameRecord playOptimalVsRandom(FeedforwardNetwork neuralNetwork,
			GameRecord gameRecord) {

		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setMoveFilter(neuralNetwork);
		Policy randomPolicy = new RandomMovePolicy();

		GameConfig gameConfig = gameRecord.getGameConfig();
		GameState gameState = gameRecord.getGameState();

		Policy[] policies = new Policy[] { neuralNetPolicy, randomPolicy };
		int turnNo = 0;

		do {
			Player playerToMove = gameState.getPlayerToMove();
			Action action = policies[turnNo % 2].getAction(gameConfig,
					gameState, playerToMove);
			if (!gameRecord.play(playerToMove, action)) {
				throw new RuntimeException("Illegal move: " + action);
			}
			// The state is reread after each move because the loop's terminal check uses it.
			gameState = gameRecord.getGameState();
			turnNo++;
		} while (!gameState.isTerminal());

		return gameRecord;
	}
	
	/**
	 * The network policy picks the moves for both sides; a record that already has turns is
	 * rejected with an exception.
	 */
	private GameRecord playOptimal(FeedforwardNetwork neuralNetwork,
			GameRecord gameRecord) {
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setMoveFilter(neuralNetwork);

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
	 * Plays one training game: with probability epsilon a move comes from the random policy,
	 * otherwise from the network policy, and each network move trains the state before it toward
	 * the ideal of the state after it.
	 */
	private GameRecord playEpsilonGreedy(double epsilon,
			FeedforwardNetwork neuralNetwork, TrainingMethod trainer,
			GameRecord gameRecord) {

		Policy randomPolicy = new RandomMovePolicy();
		NeuralNetPolicy neuralNetPolicy = new NeuralNetPolicy();
		neuralNetPolicy.setMoveFilter(neuralNetwork);

		if (gameRecord.getNumTurns() > 0) {
			throw new RuntimeException(
					"PlayOptimal requires a new GameRecord with no turns played.");
		}

		GameState nextState;
		NNDataPair statePair;
		NNDataPair nextStatePair;

		GameState gameState = gameRecord.getGameState();

		// Traces are reset once per game, before the first update, so nothing carries over from
		// the previous game.
		trainer.zeroTraces(neuralNetwork);

		do {
			Player playerToMove = gameRecord.getPlayerToMove();

			// Math.random() returns a value in [0, 1), so with epsilon 0.5 this branch is taken on
			// about half the moves.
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

				// gameState has not been advanced yet, so this pair is built from the position
				// before the move just played.
				statePair = NNDataSetFactory.createDataPair(
						gameState, FusekiFilterTrainer.class);
				nextStatePair = NNDataSetFactory.createDataPair(
						nextState, FusekiFilterTrainer.class);

				trainer.iteratePattern(neuralNetwork, statePair,
						nextStatePair.getIdeal());
			}

			// Advancing here, after the update, is what keeps gameState one move behind nextState
			// inside the loop.
			gameState = nextState;
		} while (!gameState.isTerminal());

		//Iterate using the desired outcome (win, lose or draw) as the "target state"
		
		statePair = NNDataSetFactory.createDataPair(gameState, FusekiFilterTrainer.class);
		// The terminal pair is both input and target, so this update runs even if every move in
		// the game was random.
		trainer.iteratePattern(neuralNetwork, statePair, statePair.getIdeal());

		return gameRecord;
	}	
	
	private void testNetwork(FeedforwardNetwork neuralNetwork,
			double[][] validationSet, String[] inputNames, String[] outputNames) {

		for (int valIndex = 0; valIndex < validationSet.length; valIndex++) {
			// Each row gets a single 0.0 ideal value, matching the one output neuron; only the
			// pair and the computed output are printed.
			NNDataPair dp = new NNDataPair(new NNData(inputNames,
					validationSet[valIndex]), new NNData(outputNames,
					new double[] { 0.0 }));
			System.out.println(dp);
			System.out.println(" => ");
			System.out.println(neuralNetwork.compute(dp));
		}
	}	
}
