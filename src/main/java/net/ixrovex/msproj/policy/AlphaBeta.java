/*
 * Chooses a move by depth-limited alpha-beta search, with Black maximizing and White minimizing
 * the normalized score of the game result. getAction builds a root node and starts the mutually
 * recursive getMax and getMin, which alternate players each ply, expand one tree node per move
 * tried, and pass the parent's alpha and beta bounds down to each child. Leaves store their score
 * as the node reward, and each parent reads its children's rewards back to pick its best move and
 * tighten its bounds. The evaluation counter is reset per getAction call.
 */
package net.ixrovex.msproj.policy;

import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.GoGame;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.AlphaBetaProperties;
import net.ixrovex.msproj.tree.GameTreeNode;

public class AlphaBeta implements Policy {
	/**
	 * function MAX(node, α, β) { if terminal(node) return
	 * getreward(node); foreach child max = max(MIN(child), max); α = max(α,
	 * max); if (max ≥ β) return max; } return max; }
	 * 
	 * function MIN(node, α, β) { if terminal(node) return
	 * getreward(node); foreach child min = min(MAX(child), min); β = min(β,
	 * min); if (min ≤ α) return min; } return min; }
	 */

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
	 * Counts leaf evaluations for the latest getAction call, one per terminal node reached.
	 */
	private int numStateEvaluations = 0;

	public AlphaBeta(){
		this(DEFAULT_LOOKAHEAD);
	}

	/**
	 * Basic AlphaBeta has no additional options except look-ahead depth
	 */
	public AlphaBeta(int lookAhead) {
		this.lookAhead = lookAhead;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Player player) {

		this.numStateEvaluations = 0;

		GameTreeNode<AlphaBetaProperties> rootNode = new GameTreeNode<>(gameState, new AlphaBetaProperties());
		
		//double the lookAhead depth because every recursion loop advances by only one ply;
		if (player == Player.BLACK){ 
			// With the default lookAhead of 1 this searches 2 plies: a Black move, then each White
			// reply, whose resulting states are scored.
			return getMax(lookAhead*2, rootNode, player);
		} else {
			return getMin(lookAhead*2, rootNode, player);
		}
	}
	
	/**
	 * A node is a leaf when the depth budget is spent or the player has no valid move; both cases
	 * score the position as it stands.
	 */
	private boolean isTerminal(int nValidMoves, int recursionLevels){
		
		if (recursionLevels == 0 || nValidMoves == 0){
			return true;
		}
		
		return false;
	}

	private Action getMax(int recursionLevels, GameTreeNode<AlphaBetaProperties> node, Player player) {

		final GameState gameState = new GameState(node.getGameState());
		final List<Action> validMoves = validMoveGenerator.getActions(node.getGameState().getGameConfig(), node.getGameState(),
				player, ActionGenerator.ALL_ACTIONS);
		
		
		boolean terminal = isTerminal(validMoves.size(), recursionLevels);
		
		double maxScore = Double.NEGATIVE_INFINITY;
		GameState nextState;
		Action bestAction = Action.NONE;
		
		// At a leaf no move is chosen, so Action.NONE is returned and only the stored reward
		// matters to the caller.
		if (terminal){
			node.getProperties().setReward(gameState.getResult().getNormalizedScore());
			this.numStateEvaluations++;			
			return bestAction;
		} else {
			GameTreeNode<AlphaBetaProperties> childNode;
			for (Action nextMove : validMoves) {
				nextState = new GameState(gameState);
				nextState.playStone(player, nextMove);
				childNode = new GameTreeNode<>(nextState, new AlphaBetaProperties());
					
				// The child starts from this node's current window, which narrows as earlier
				// siblings are searched.
				childNode.getProperties().setAlpha(node.getProperties().getAlpha());
				childNode.getProperties().setBeta(node.getProperties().getBeta());
				
				node.addChild(nextMove, childNode);
				getMin(recursionLevels-1, childNode, GoGame.getNextPlayer(player));
				
				// getMin stores its result in the child's reward rather than returning it, so the
				// score is read back here.
				double gameScore = childNode.getProperties().getReward();
				
				// Strict comparison keeps the first move in generator order among equal scores.
				if (gameScore > maxScore){
					maxScore = gameScore;
					bestAction = nextMove;
				}
				// Cutoff: the minimizing parent already has an option no higher than beta, so the
				// remaining moves are skipped; for example beta 0.3 and a child score of 0.5 ends
				// the loop.
				if (gameScore >= node.getProperties().getBeta()){
					node.getProperties().setReward(gameScore);
					return bestAction;
				}
				node.getProperties().setAlpha(Math.max(node.getProperties().getAlpha(), maxScore));
			}
		} 
		node.getProperties().setReward(maxScore);
		return bestAction;
	}
	
	private Action getMin(int recursionLevels, GameTreeNode<AlphaBetaProperties> node, Player player) {
		final GameState gameState = new GameState(node.getGameState());
		final List<Action> validMoves = validMoveGenerator.getActions(node.getGameState().getGameConfig(), node.getGameState(),
				player, ActionGenerator.ALL_ACTIONS);
		
		boolean terminal = isTerminal(validMoves.size(), recursionLevels);
		
		double minScore = Double.POSITIVE_INFINITY;
		Action bestAction = Action.NONE;
		GameState nextState;
		
		if (terminal){
			node.getProperties().setReward(gameState.getResult().getNormalizedScore());
			this.numStateEvaluations++;
			return bestAction;
		} else {
			GameTreeNode<AlphaBetaProperties> childNode;
			for (Action nextMove : validMoves) {
				nextState = new GameState(gameState);
				nextState.playStone(player, nextMove);
				
				childNode = new GameTreeNode<>(nextState, new AlphaBetaProperties());
				childNode.getProperties().setAlpha(node.getProperties().getAlpha());
				childNode.getProperties().setBeta(node.getProperties().getBeta());
				
				node.addChild(nextMove, childNode);				
				getMax(recursionLevels-1, childNode, GoGame.getNextPlayer(player));
				
				double gameScore = childNode.getProperties().getReward();
				
				if (gameScore < minScore){
					minScore = gameScore;
					bestAction = nextMove;
				}
				// Mirror of the max cutoff: a score at or below alpha means the maximizing parent
				// will not choose this node.
				if (gameScore <= node.getProperties().getAlpha()){
					node.getProperties().setReward(gameScore);
					return bestAction;
				}
				node.getProperties().setBeta(Math.min(node.getProperties().getBeta(), minScore));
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
		throw new UnsupportedOperationException("Prohibited actions not supported by this class.");
	}

	@Override
	public void setState(GameState gameState) {
		//stateless, does nothing
	}

	@Override
	public String getName() {
		return "Alpha-Beta";
	}
}
