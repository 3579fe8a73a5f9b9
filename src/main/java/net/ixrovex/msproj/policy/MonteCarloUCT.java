/*
 * Runs UCT tree search over GameTreeNode trees holding MonteCarloProperties. descend walks down
 * through fully explored children by UCT score and stops at the first node that still has an
 * untried action. grow adds one child for a random untried action, and rollout plays random moves
 * from a node's state to a win or loss. update adds that result to the node and every ancestor.
 * The same random move policy both tests for untried actions and picks grow's action, so descend
 * and grow agree on what is unexplored.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameResult;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.GoGame;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.GameTreeNode;
import net.ixrovex.msproj.tree.MonteCarloProperties;

public class MonteCarloUCT extends MonteCarlo {

	/**
	 * Weight of the exploration term in getNodeScore; larger values favour rarely visited children
	 * over high win ratios.
	 */
	public static final double TUNING_CONSTANT = 0.5;
	
	public MonteCarloUCT(Policy defaultPolicy, long searchTimeLimit) {
		super(defaultPolicy, searchTimeLimit);
	}

	//descends to the leaf chosen by the UCT formula, stopping at the first node with unexplored actions
	@Override
	public List<GameTreeNode<MonteCarloProperties>> descend(GameTreeNode<MonteCarloProperties> node) {
		double bestScore = Double.NEGATIVE_INFINITY;
		GameTreeNode<MonteCarloProperties> bestNode = node;

		Set<Action> actionsExplored = node.getActions();
		GameState gameState = node.getGameState();

		//test for new child
		Action randomNewChildAction = new RandomMovePolicy().getAction(node.getGameState().getGameConfig(), gameState, actionsExplored, gameState.getPlayerToMove());
		
		// The random policy is asked for an action outside the explored set, which doubles as the
		// expansion test: any result other than NONE means an untried action remains, so bestNode
		// stays equal to node and descent stops here.
		if (randomNewChildAction == Action.NONE) {
			//choose best child according to UCT formula
			for (Action action : actionsExplored) {
				GameTreeNode<MonteCarloProperties> childNode = node.getChild(action);
				double childScore = getNodeScore(childNode);
				// With >= ties go to the last child in the set's iteration order, and since
				// bestScore starts at negative infinity any child replaces node.
				if (childScore >= bestScore) {
					bestScore = childScore;
					bestNode = childNode;
				}
			}			
		}
		
		// bestNode equals node only when the node has untried actions or no explored children, and
		// that single-node list is what grow expands; otherwise the search recurses from the
		// chosen child.
		if (bestNode == node) {
			List<GameTreeNode<MonteCarloProperties>> bestNodeList = new ArrayList<GameTreeNode<MonteCarloProperties>>();
			bestNodeList.add(bestNode);
			return bestNodeList;
		} else {
			return descend(bestNode);
		}
	}
	
	protected double getNodeScore(GameTreeNode<MonteCarloProperties> gameTreeNode) {
		// Requires a parent, since the exploration term uses the parent's visit count.
		double parentVisits = gameTreeNode.getParent().getProperties().getVisits();
		double nodeScore;
		
		// Terminal children get a flat 0 with no exploration bonus.
		if (gameTreeNode.getGameState().isTerminal()) {
			nodeScore = 0;				
		} else	{ 
			MonteCarloProperties properties = gameTreeNode.getProperties();			
			// Win ratio plus exploration bonus; for example 3 wins in 5 visits under a parent with
			// 20 visits gives 0.6 + 0.5 * sqrt(ln 20 / 5) ≈ 0.6 + 0.387 = 0.987.
			nodeScore = ((double)properties.getWins()/properties.getVisits()) + (TUNING_CONSTANT * Math.sqrt( Math.log(parentVisits) / gameTreeNode.getProperties().getVisits()));
		}
		return nodeScore;
	}
	
	@Override
	public Action getBestAction(GameTreeNode<MonteCarloProperties> node) {
		Action bestAction = Action.NONE;
		double bestScore = Double.NEGATIVE_INFINITY;
		GameTreeNode<MonteCarloProperties> bestChild = null;
		for (Action action : node.getActions()) {
			GameTreeNode<MonteCarloProperties> childNode = node.getChild(action);
			MonteCarloProperties childProps = childNode.getProperties();
			// Final choice uses plain win ratio with no exploration term; ties again go to the
			// later child.
			double childScore = ((double)childProps.getWins()/childProps.getVisits());
			if (childScore >= bestScore) {
				bestScore = childScore;
				bestAction = action;
				bestChild = childNode;
			}
		}

		// bestAction stays NONE only when the node has no explored children.
		if (bestAction == Action.NONE) {
			System.out.println(getName() + " failed - no actions were found for the current game state (not even PASS).");
		} else if (isLogging()){			
			System.out.println("Action " + bestAction + " selected for " + node.getGameState().getPlayerToMove() + " with simulated win ratio of " + 100*bestScore +"%");
			System.out.println("It was visited " + bestChild.getProperties().getVisits() + " times out of " + node.getProperties().getVisits() + " rollouts among " + node.getNumChildren() + " valid actions from the current state.");
		}
		
		return bestAction;
	}

	/* 
	 * Adds a child for one randomly chosen unexplored action and returns the new child.
	 */
	@Override
	public List<GameTreeNode<MonteCarloProperties>> grow(GameConfig gameConfig, GameTreeNode<MonteCarloProperties> node, Player player) {
		Policy randomMovePolicy = new RandomMovePolicy();
		 
		Set<Action> exploredActions = node.getActions();
		Action action = randomMovePolicy.getAction(gameConfig, node.getGameState(), exploredActions, player);

		if (exploredActions.contains(action)) {
			throw new RuntimeException("Bad action selection at this state: not a NEW leaf node for this Monte Carlo tree.");
		}
		
		// NONE means every action is already explored, which descend should have ruled out before
		// grow is called.
		if (Action.NONE == action) {
			throw new RuntimeException("Unable to grow node - are all actions already explored?  Board state: " + node.getGameState() + "\nExplored actions: " + exploredActions);
		} else {
			
			// The child gets a copy, so playing the stone leaves the parent's state untouched.
			GameState nextGameState = new GameState(node.getGameState());
			nextGameState.playStone(player, action);
			return addNewChildren(node, action, nextGameState);
		}
	}

	/**
	 * Returns a one-element list holding the new child, which starts with fresh
	 * MonteCarloProperties and is attached to node under action.
	 */
	protected List<GameTreeNode<MonteCarloProperties>> addNewChildren(GameTreeNode<MonteCarloProperties> node, Action action, GameState successorState) {
		List<GameTreeNode<MonteCarloProperties>> newChildren = new ArrayList<GameTreeNode<MonteCarloProperties>>();
		GameTreeNode<MonteCarloProperties> newChild = new GameTreeNode<MonteCarloProperties>(successorState, new MonteCarloProperties());
	
		newChildren.add(newChild);
		node.addChild(action, newChild);
		return newChildren;
	}
	
	@Override
	public Rollout rollout(GameConfig gameConfig, GameTreeNode<MonteCarloProperties> node, Player player) {
		// grow should already be called with the appropriate action, so the GameState in this node is ready for further 
        // rollout...
		Policy randomMovePolicy = new RandomMovePolicy();
		int rolloutDepth = 0;
		
		GameState initialGameState = node.getGameState();
		// The simulation plays on a copy so the tree node's state is never advanced.
		GameState rolloutGameState = new GameState(initialGameState);
		Player currentPlayer = rolloutGameState.getPlayerToMove();
		List<Action> rolloutActions = new ArrayList<Action>();
		
		Action randomAction;
		// Stops when no move is available or after ROLLOUT_DEPTH_LIMIT moves, whichever comes
		// first. The result is scored from wherever play stopped.
		do {			
			// Depth counts loop passes, including a final one that finds no move, so at most
			// ROLLOUT_DEPTH_LIMIT moves are played, that limit coming from the superclass.
			rolloutDepth++;
			randomAction = randomMovePolicy.getAction(gameConfig, rolloutGameState, currentPlayer);
			if (randomAction != Action.NONE) { 
				if (!rolloutGameState.playStone(currentPlayer, randomAction)) {
					throw new RuntimeException("Failed to play move selected by RandomMovePolicy");
				}
				rolloutActions.add(randomAction);
				currentPlayer = GoGame.getNextPlayer(currentPlayer);
			}
		} while (randomAction != Action.NONE && rolloutDepth < ROLLOUT_DEPTH_LIMIT);
		
		numStateEvaluations++;
		GameResult gameScore = rolloutGameState.getResult();
		// Reward is 1 when the given player wins the final position and 0 otherwise.
		if (gameScore.isWinner(player)) {
			return new Rollout(initialGameState, rolloutActions, 1);
		} else {
			return new Rollout(initialGameState, rolloutActions, 0);
		}
	}
	
	@Override
	public void update(GameTreeNode<MonteCarloProperties> node, Rollout rollout) {
		int reward = rollout.getReward();
		
		GameTreeNode<MonteCarloProperties> currentNode = node; 
		// The same reward and one visit go to this node and every ancestor up to the root, whose
		// parent is null; the reward is not flipped by whose turn it is at each level.
		while (currentNode != null) {
			MonteCarloProperties nodeProperties = currentNode.getProperties();
			nodeProperties.setWins(nodeProperties.getWins() + reward);
			nodeProperties.setVisits(nodeProperties.getVisits() + 1);
			currentNode = currentNode.getParent();
		}
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		throw new UnsupportedOperationException("Prohibited actions not supported by this class.");
	}

	@Override
	public String toString() {
		return "MonteCarloUCT";
	}

	@Override
	public void setState(GameState gameState) {
	}

	@Override
	public String getName() {
		return "MonteCarloUCT";
	}
}
