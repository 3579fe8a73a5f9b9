/*
 * Chooses a move by one-ply lookahead. Each valid action is applied to produce a new state, which
 * is encoded with NNDataSetFactory.createDataPair and scored by the network. Because the training
 * target is 1.0 for an X win and 0.0 for an O win, X takes the highest score and O the lowest.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.ixrovex.msproj.ann.FeedforwardNetwork;
import net.ixrovex.msproj.ann.NNDataPair;
import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class NeuralNetPolicy  extends Policy {

	private FeedforwardNetwork neuralNet;
	private MoveGenerator moveGenerator = new MoveGenerator();
	
	public NeuralNetPolicy(FeedforwardNetwork neuralNet) {
		super("NeuralNet-"+neuralNet.getName());
		this.neuralNet = neuralNet;
	}

	@Override
	public Action getAction(State state) {
		List<Action> validMoves = moveGenerator.getValidActions(state);
		// Action does not override equals or hashCode, so each move is its own key even if two
		// share coordinates.
		Map<Action, Double> scores = new HashMap<Action, Double>();
		
		for (Action action : validMoves){
			State nextState = state.apply(action);
			NNDataPair dataPair = NNDataSetFactory.createDataPair(nextState);
			scores.put(action, neuralNet.compute(dataPair).getValues()[0]);
		}
		
		PLAYER playerToMove = state.getPlayerToMove();
		
		if (playerToMove == PLAYER.X) {
			return returnMaxAction(scores);
		} else if (playerToMove == PLAYER.O) {
			return returnMinAction(scores);
		}
		throw new IllegalArgumentException("Invalid playerToMove: "+playerToMove);
	}
	
	private Action returnMaxAction(Map<Action, Double> scores) {
		Action bestAction = null;
		Double bestScore = Double.NEGATIVE_INFINITY;
		
		// Strict comparison keeps the first best entry in HashMap iteration order on ties; with no
		// valid moves this returns null.
		for (Entry<Action, Double> entry : scores.entrySet()){
			if (entry.getValue() > bestScore){
				bestScore = entry.getValue();
				bestAction = entry.getKey();
			}
		}
		
		return bestAction;
	}

	private Action returnMinAction(Map<Action, Double> scores) {
		Action bestAction = null;
		Double bestScore = Double.POSITIVE_INFINITY;
		
		for (Entry<Action, Double> entry : scores.entrySet()){
			if (entry.getValue() < bestScore){
				bestScore = entry.getValue();
				bestAction = entry.getKey();
			}
		}
		
		return bestAction;
	}	
}
