/*
 * Chooses a move by exhaustive depth-limited minimax over a tree built during the call, with Black
 * maximizing and White minimizing the normalized score of the game result. getMax and getMin call
 * each other one ply at a time, switching player, creating a child node for every valid move and
 * reading the child's stored reward to pick the best move. Leaves are scored from their own state,
 * and the number of leaves scored is kept for getNumStateEvaluations.
 */
package net.ixrovex.msproj.policy;

import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.GoGame;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.GameTreeNode;
import net.ixrovex.msproj.tree.MinimaxProperties;

public class Minimax implements Policy {

	private static final int DEFAULT_LOOKAHEAD = 1;
	private final ValidMoveGenerator validMoveGenerator = new ValidMoveGenerator();
	private boolean logging = false;

	@Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	private int lookAhead;
	/**
	 * Reset at the start of each getAction and incremented once per leaf scored.
	 */
	private int numStateEvaluations = 0;

	public Minimax() {
		this(DEFAULT_LOOKAHEAD);
	}

	/**
	 * Basic Minimax has no additional options except look-ahead depth
	 */
	public Minimax(int lookAhead) {
		this.lookAhead = lookAhead;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Player player) {

		this.numStateEvaluations = 0;

		GameTreeNode<MinimaxProperties> rootNode = new GameTreeNode<>(gameState, new MinimaxProperties());
		
		//double the lookAhead depth because every recursion loop advances by only one ply;
		if (player == Player.BLACK){
			// For example, lookAhead 1 with 3 Black moves each having 3 White replies scores 9
			// leaf states.
			return getMax(lookAhead*2, rootNode, player);
		}
		else {
			return getMin(lookAhead*2, rootNode, player);
		}
	}
	
	/**
	 * Depth 0 or an empty move list both make the node a leaf.
	 */
	private boolean isTerminal(int nValidMoves, int recursionLevels){
		if (recursionLevels == 0 || nValidMoves == 0){
			return true;
		}
		
		return false;
	}

	private Action getMax(int recursionLevels, GameTreeNode<MinimaxProperties> node, Player player) {

		// A copy is taken so each child starts from the unmodified state of this node.
		final GameState gameState = new GameState(node.getGameState());
		final List<Action> validMoves = validMoveGenerator.getActions(node.getGameState()
				.getGameConfig(), node.getGameState(), player,
				ActionGenerator.ALL_ACTIONS);

		boolean terminal = isTerminal(validMoves.size(), recursionLevels);
		
		double gameScore, maxScore = Double.NEGATIVE_INFINITY;
		GameState nextState;
		Action bestAction = Action.NONE;
		
		if (terminal){
			node.getProperties().setReward(gameState.getResult().getNormalizedScore());
			this.numStateEvaluations++;
			// A leaf returns Action.NONE; callers below the root use only the reward stored on the
			// node.
			return bestAction;
		}
		else {
			//no pruning with Minimax, enumerate all children
			GameTreeNode<MinimaxProperties> childNode;
			for (Action nextMove : validMoves) {
				nextState = new GameState(gameState);
				nextState.playStone(player, nextMove);
				childNode = new GameTreeNode<>(nextState, new MinimaxProperties());
				node.addChild(nextMove, childNode);
				
				// The child's result is written to its reward, not returned, so it is read back on
				// the next line.
				getMin(recursionLevels-1, childNode, GoGame.getNextPlayer(player));
				
				gameScore = childNode.getProperties().getReward();
				
				// Strict comparison keeps the earliest move in generator order among equal scores.
				if (gameScore > maxScore){
					maxScore = gameScore;
					bestAction = nextMove;
				}
			}
		}
		// If every child scored negative infinity, maxScore stays there and bestAction stays NONE.
		node.getProperties().setReward(maxScore);
		return bestAction;
	}
	
	private Action getMin(int recursionLevels, GameTreeNode<MinimaxProperties> node, Player player) {
		final GameState gameState = new GameState(node.getGameState());
		final List<Action> validMoves = validMoveGenerator.getActions(node
				.getGameState().getGameConfig(), node.getGameState(), player,
				ActionGenerator.ALL_ACTIONS);
		
		boolean terminal = isTerminal(validMoves.size(), recursionLevels);
		
		double gameScore, minScore = Double.POSITIVE_INFINITY;
		Action bestAction = Action.NONE;
		GameState nextState;
		
		if (terminal){
			node.getProperties().setReward(gameState.getResult().getNormalizedScore());
			this.numStateEvaluations++;
			return bestAction;
		} else {
			//no pruning occurs during Minimax, so enumerate all children
			GameTreeNode<MinimaxProperties> childNode;
			for (Action nextMove : validMoves) {
				nextState = new GameState(gameState);
				nextState.playStone(player, nextMove);
				childNode = new GameTreeNode<>(nextState, new MinimaxProperties());
				node.addChild(nextMove, childNode);
				
				getMax(recursionLevels-1, childNode, GoGame.getNextPlayer(player));
				
				gameScore = childNode.getProperties().getReward();
				
				// Mirror of getMax: the lowest child reward wins, earliest first on ties.
				if (gameScore < minScore){
					minScore = gameScore;
					bestAction = nextMove;
				}
			}
		} 
		node.getProperties().setReward(minScore);
		return bestAction;
	}

	@Override
	public int getNumStateEvaluations() {
		return this.numStateEvaluations;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		// Only the three-argument getAction is supported.
		throw new UnsupportedOperationException(
				"Prohibited actions not supported by this class.");
	}

	@Override
	public void setState(GameState gameState) {
		// Stateless, does nothing
	}

	@Override
	public String getName() {
		return "Minimax";
	}
}
