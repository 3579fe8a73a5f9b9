/*
 * Plays fixed policy instances against each other and prints the percentage of games BLACK won in
 * each pairing. main builds seven policies and has playGame run a short series for each chosen
 * pairing on a 9x9 board with komi 6.5. It then turns the results into win rates and prints them
 * along with the elapsed time. playGame creates a Referee per pairing, keeps colours fixed for the
 * whole series, and returns one GameResult per game.
 */
package net.ixrovex.msproj;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.policy.AlphaBeta;
import net.ixrovex.msproj.policy.MonteCarloAMAF;
import net.ixrovex.msproj.policy.MonteCarloSMAF;
import net.ixrovex.msproj.policy.MonteCarloUCT;
import net.ixrovex.msproj.policy.NeuralNetPolicy;
import net.ixrovex.msproj.policy.Policy;
import net.ixrovex.msproj.policy.RandomMovePolicy;
import net.ixrovex.msproj.policy.RootParAMAF;
import net.ixrovex.msproj.policy.RootParallelization;

/**
 * RoundRobin measures the relative performance of the various policies by
 * playing them against each other and reporting the win rate of the BLACK player.
 */
public class RoundRobin {

	public static final int EXIT_USER_QUIT = 1;
	public static final int EXIT_NOMINAL = 0;
	public static final int EXIT_IO_EXCEPTION = -1;

	/**
	 * Plays the tournament and prints the win rate of each pairing.
	 * 
	 * @throws IOException
	 */
	public static void main(String[] args) throws IOException {

		long startTime = System.currentTimeMillis();

		System.out.println("Beginning round-robin tournament.");
		System.out.println("Initializing policies...");
		// The list order is the index used by both loops below; index 5 is the RootParAMAF policy.
		List<Policy> policies = new ArrayList<Policy>();

		policies.add(new RandomMovePolicy());
		policies.add(new AlphaBeta(1));
		policies.add(new MonteCarloUCT(new RandomMovePolicy(), 500));
		policies.add(new MonteCarloAMAF(new RandomMovePolicy(), 500));
		policies.add(new MonteCarloSMAF(new RandomMovePolicy(), 500, 4));
		policies.add(new RootParAMAF(4, 500));
		policies.add(new RootParallelization(4, new NeuralNetPolicy(), 500));

		RoundRobin rr = new RoundRobin();

		List<List<Double>> tourneyWinRates = new ArrayList<List<Double>>();

		int gamesPerMatch = 5;
		for (int i = 0; i < policies.size(); i++) {
			List<Double> roundWinRates = new ArrayList<Double>();
			// only the policy at index 5 plays as BLACK
			if (i != 5) {
				// Other rows get an empty list so that tourneyWinRates.get(i) still lines up with
				// policies.get(i).
				tourneyWinRates.add(roundWinRates);
				continue;
			}
			// Every policy is played as WHITE against it, including the same instance when j is 5.
			for (int j = 0; j < policies.size(); j++) {

				Policy policy1 = policies.get(i);
				policy1.setLogging(false);
				Policy policy2 = policies.get(j);
				policy2.setLogging(false);

				List<GameResult> gameResults = rr.playGame(policy1, policy2,
						9, 6.5, gamesPerMatch, false, false, false);
				// Each BLACK win counts 1; for example, 3 BLACK wins out of 5 games gives 100.0 *
				// 3 / 5 = 60.0.
				double wins = 0.0;
				double games = 0.0;
				for (GameResult gr : gameResults) {
					wins += gr.isWinner(Player.BLACK) ? 1.0 : 0.0;
					games += 1.0;
				}
				roundWinRates.add(100.0 * wins / games);
			}
			tourneyWinRates.add(roundWinRates);
		}

		System.out.println("");
		System.out.println("Tournament Win Rates");
		System.out.println("====================");
		// The pattern gives at least two integer digits and one optional decimal, so 60.0 prints
		// as 60, 5.0 as 05 and 33.33 as 33.3.
		DecimalFormat df = new DecimalFormat("00.#");
		for (int i = 0; i < policies.size(); i++) {
			for (int j = 0; j < policies.size(); j++) {
				// Rows other than 5 are empty lists, so they must be skipped before get(j).
				if (i != 5)
					continue;
				System.out.println(policies.get(i).getName() + " (Black) vs "
						+ policies.get(j).getName() + " (White) : "
						+ df.format(tourneyWinRates.get(i).get(j)) + "%");
			}
		}

		long endTime = System.currentTimeMillis();
		System.out.println("Tournament lasted " + (endTime - startTime)
				/ 1000.0 + " seconds.");
	}

	/**
	 * The same policy objects are reused for every round; Referee.play resets each one to the
	 * initial state at the start of each game.
	 */
	public List<GameResult> playGame(Policy player1Policy, Policy player2Policy,
			int size, double komi, int rounds, boolean showSpectatorBoard,
			boolean blackMoveLogged, boolean whiteMoveLogged) {
		GameConfig gameConfig = new GameConfig(size);
		gameConfig.setKomi(komi);

		Referee referee = new Referee();
		referee.setPolicy(Player.BLACK, player1Policy);
	    referee.setPolicy(Player.WHITE, player2Policy);

	    List<GameResult> roundResults = new ArrayList<GameResult>();
	    
		boolean logGameRecords = false;
		// gameNo is raised before each game, so with 5 rounds the games are labelled 2 to 6.
		int gameNo = 1;
		for (int round = 0; round < rounds; round++) {
			gameNo++;
			GameResult gameResult = referee.play(gameConfig, gameNo,
						showSpectatorBoard, logGameRecords);
			roundResults.add(gameResult);
			System.out.println(player1Policy.getName()
					+ " (Black) vs " + player2Policy.getName() + " (White) : "
					+ gameResult);
		}

		return roundResults;
	}
}
