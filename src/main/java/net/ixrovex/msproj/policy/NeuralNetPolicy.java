/*
 * Chooses a Go move with two optional feedforward networks whose single output is read as
 * favouring Black when high and White when low. A pass network, if set, can end the choice with
 * PASS. A move network, if set, scores the state after each candidate, and its pick is kept only
 * when confident. Every other case, plus counters, state and logging, goes to an inner random move
 * policy.
 */
package net.ixrovex.msproj.policy;

import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.ann.FeedforwardNetwork;
import net.ixrovex.msproj.ann.FusekiFilterTrainer;
import net.ixrovex.msproj.ann.NNDataPair;
import net.ixrovex.msproj.ann.PassFilterTrainer;
import net.ixrovex.msproj.tictactoe.NNDataSetFactory;

public class NeuralNetPolicy implements Policy {
	
	private FeedforwardNetwork moveFilter;
	private FeedforwardNetwork passFilter;
	
	private ValidMoveGenerator validMoveGenerator = new ValidMoveGenerator();
	private Policy randomMovePolicy = new RandomMovePolicy();
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Player player) {
		double bestValue;
		if (passFilter != null) {
			GameState stateAfterPass = new GameState(gameState);
			if (!stateAfterPass.playStone(player, Action.PASS)) {
				throw new RuntimeException("Pass should always be valid, but playStone(" + player + ", Action.PASS) failed.");
			}
			
			// Passes when the network is confident for the mover: above 0.6 for Black, below 0.4
			// for White; an output of 0.5 sends either side on to the move network.
			NNDataPair passData = NNDataSetFactory.createDataPair(gameState, PassFilterTrainer.class);
			double estimatedValue = passFilter.compute(passData).getValues()[0]; 
			if (player == Player.BLACK && 0.6 < estimatedValue) {
				return Action.PASS;
			} 
			if (player == Player.WHITE && 0.4 > estimatedValue) {
				return Action.PASS;
			}
		} 
		
		List<Action> validMoves = validMoveGenerator.getActions(gameConfig, gameState, player, 363);
		
		if (moveFilter != null) {
			if (player == Player.BLACK) {
				bestValue = Double.NEGATIVE_INFINITY;
				Action bestAction = Action.NONE;
				//Choose the random action most likely to yield a win for BLACK.
				for (Action actionToTry : validMoves) {
					// Each candidate is tried on its own copy, so gameState itself is never
					// changed.
					GameState stateAfterAction = new GameState(gameState);
					if (!stateAfterAction.playStone(player, actionToTry)) {
						throw new RuntimeException("Invalid move: " + actionToTry);
					}
					
					NNDataPair moveData = NNDataSetFactory.createDataPair(stateAfterAction, FusekiFilterTrainer.class);
					double estimatedValue = moveFilter.compute(moveData).getValues()[0];
					if (estimatedValue > bestValue) {
						bestValue = estimatedValue;
						bestAction = actionToTry;
					}
				}
				// Black takes the highest-scoring move only above 0.95; for example a best of 0.9
				// falls through to a random move.
				if (bestValue > 0.95) {
					return bestAction;
				}
			} else if (player == Player.WHITE) {
				bestValue = Double.POSITIVE_INFINITY;
				Action bestAction = Action.NONE;

				//Choose the random action most likely to yield a win for WHITE.
				for (Action actionToTry : validMoves) {
					GameState stateAfterAction = new GameState(gameState);
					if (!stateAfterAction.playStone(player, actionToTry)) {
						throw new RuntimeException("Invalid move: " + actionToTry);
					}
										
					NNDataPair moveData = NNDataSetFactory.createDataPair(stateAfterAction, FusekiFilterTrainer.class);
					double estimatedValue = moveFilter.compute(moveData).getValues()[0];
					if (estimatedValue < bestValue) {
						bestValue = estimatedValue;
						bestAction = actionToTry;
					}
				}
				// Mirror of the Black case: White minimises and needs an estimate below 0.05.
				if (bestValue < 0.05) {
					return bestAction;
				}
			} else {
				throw new RuntimeException("Invalid player: " + player);
			}
		}
		// Reached when no filter is set or neither filter was confident enough.
		return randomMovePolicy.getAction(gameConfig, gameState, player);
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNumStateEvaluations() {
		// Counters, state and logging all live in the inner random policy, whose count is always
		// 0.
		return randomMovePolicy.getNumStateEvaluations();
	}

	@Override
	public void setState(GameState gameState) {
		randomMovePolicy.setState(gameState);
	}

	@Override
	public boolean isLogging() {
		return randomMovePolicy.isLogging();
	}

	@Override
	public void setLogging(boolean logging) {
		randomMovePolicy.setLogging(logging);
	}

	public void setMoveFilter(FeedforwardNetwork ffn) {
		this.moveFilter = ffn;
	}
	
	public void setPassFilter(FeedforwardNetwork ffn) {
		this.passFilter = ffn;
	}

	/**
	 * A new policy with the same filters.
	 */
	NeuralNetPolicy copy() {
		// The copy shares the same network objects, so changes to a network show in both policies.
		NeuralNetPolicy policy = new NeuralNetPolicy();
		policy.setPassFilter(passFilter);
		policy.setMoveFilter(moveFilter);
		return policy;
	}

	@Override
	public String getName() {
		// For example a policy with only a move filter is named NeuralNet-<move filter name>.
		return "NeuralNet" + (passFilter!=null ? "-" + passFilter.getName() : "" ) + (moveFilter!=null ? "-" + moveFilter.getName() : "");
	}
}
