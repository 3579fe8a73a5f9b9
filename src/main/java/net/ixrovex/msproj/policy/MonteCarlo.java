/*
 * Runs time-limited Monte Carlo tree search and leaves the policy-specific steps to subclasses.
 * buildTree repeats selection through descend, expansion through grow at each selected node, a
 * rollout from each new leaf and update on that leaf, stopping once the elapsed time reaches
 * searchTimeLimit. getAction then asks getBestAction to pick from the root's children, while
 * getQvalues builds its own tree and exposes each root child's statistics. Subclasses choose the
 * node property type by overriding createRootNode.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.GameTreeNode;
import net.ixrovex.msproj.tree.MonteCarloProperties;

public abstract class MonteCarlo implements Policy {

	protected static final int ROLLOUT_DEPTH_LIMIT = 250;
	
	private boolean logging = false;

	@Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	/**
	 * Returned by getNumStateEvaluations but never changed here, so counting is left to
	 * subclasses.
	 */
	protected int numStateEvaluations = 0;
	protected Policy movePolicy;
	/**
	 * Compared with differences of System.currentTimeMillis, so it is in milliseconds.
	 */
	protected long searchTimeLimit;
	/**
	 * Volatile so getElapsedTime called from another thread sees the latest value while a search
	 * runs.
	 */
	protected volatile long elapsedTime = 0;

	public MonteCarlo(Policy movePolicy, long searchTimeLimit) {
		this.movePolicy = movePolicy;
		this.searchTimeLimit = searchTimeLimit;
	}

	/*
	 * This method is responsible for the selection step of Monte Carlo
	 * Tree Search.
	 * 
	 */
	public abstract List<GameTreeNode<MonteCarloProperties>> descend(
			GameTreeNode<MonteCarloProperties> node);
	
	protected GameTreeNode<MonteCarloProperties> createRootNode(GameState rootGameState){
		return new GameTreeNode<>(rootGameState, new MonteCarloProperties());
	}
	
	//Monte-Carlo Tree Search algorithm is implemented here
	private GameTreeNode<MonteCarloProperties> buildTree(GameConfig gameConfig, GameState gameState, Player player){
		long startTime = System.currentTimeMillis();

		// Rejects a state where another player is to move, since player is also passed to every
		// rollout.
		if (gameState.getPlayerToMove() != player) {
			throw new RuntimeException("getAction(..." + player + ") was "
					+ "requested but GameState.playerToMove was "
					+ gameState.getPlayerToMove());
		}

		GameTreeNode<MonteCarloProperties> rootNode = createRootNode(gameState);

		// repeat until search budget exceeded
		do {
			// MCTS step 1 - selection
			List<GameTreeNode<MonteCarloProperties>> selectedNodes = this.descend(rootNode);

			// MCTS step 2 - expansion
			List<GameTreeNode<MonteCarloProperties>> newLeaves = new ArrayList<GameTreeNode<MonteCarloProperties>>();
			for (GameTreeNode<MonteCarloProperties> selectedNode : selectedNodes) {
				// Expansion uses the player to move at each selected node, while the rollout below
				// is given the root's player.
				Player playerToMove = selectedNode.getGameState().getPlayerToMove();
				for (GameTreeNode<MonteCarloProperties> newLeaf : this.grow(
						gameConfig, selectedNode, playerToMove))
					newLeaves.add(newLeaf);
			}

			// MCTS step 3 - simulation
			for (GameTreeNode<MonteCarloProperties> newLeaf : newLeaves) {
				Rollout rollout = this.rollout(gameConfig, newLeaf, player);
				// MCTS step 4 - backpropagation
				this.update(newLeaf, rollout);
			}

			// Timing is checked only after a full iteration, so at least one iteration always
			// runs, even with a limit of 0, and a search can overrun by up to one iteration.
			this.elapsedTime = System.currentTimeMillis() - startTime;
		} while (this.elapsedTime < this.searchTimeLimit);
		
		return rootNode;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Player player) {
		GameTreeNode<MonteCarloProperties> rootNode = buildTree(gameConfig, gameState, player);
		return getBestAction(rootNode);
	}

	/**
	 * Each call runs a full new search and maps every root action to its child's properties.
	 */
	public Map<Action, MonteCarloProperties> getQvalues(GameConfig gameConfig, GameState gameState, Player player){
		GameTreeNode<MonteCarloProperties> rootNode = buildTree(gameConfig, gameState, player);

		Map<Action, MonteCarloProperties> qValues = new HashMap<Action, MonteCarloProperties>();
		for (Action action : rootNode.getActions()){
			qValues.put(action, rootNode.getChild(action).getProperties());
		}
		
		return qValues;
	}
	
	public long getElapsedTime(){
		return this.elapsedTime;
	}
	
	public abstract Action getBestAction(
			GameTreeNode<MonteCarloProperties> rootNode);

	public abstract List<GameTreeNode<MonteCarloProperties>> grow(
			GameConfig gameConfig, GameTreeNode<MonteCarloProperties> node,
			Player player);

	public abstract Rollout rollout(GameConfig gameConfig,
			GameTreeNode<MonteCarloProperties> node, Player player);

	public abstract void update(GameTreeNode<MonteCarloProperties> node,
			Rollout rollout);

	public long getSearchTimeLimit() {
		return this.searchTimeLimit;
	}

	@Override
	public int getNumStateEvaluations() {
		return this.numStateEvaluations;
	}
}
