/*
 * Extends the UCT policy with all-moves-as-first statistics: every node also keeps AMAF wins and
 * visits, which drive both tree selection and the final move choice. After each rollout, update
 * walks from the new leaf to the root adding the reward to each node's ordinary and AMAF counts,
 * and also credits AMAF counts to siblings whose action the same player made later in the rollout.
 * Nodes it creates carry AMAFProperties, which the casts throughout rely on.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.AMAFProperties;
import net.ixrovex.msproj.tree.GameTreeNode;
import net.ixrovex.msproj.tree.MonteCarloProperties;

public class MonteCarloAMAF extends MonteCarloUCT {

	public MonteCarloAMAF(Policy movePolicy, long searchTimeLimit) {
		super(movePolicy, searchTimeLimit);
	}

	@Override
	public void update(GameTreeNode<MonteCarloProperties> node, Rollout rollout) {
		List<Action> playout = rollout.getPlayout();
		GameTreeNode<MonteCarloProperties> currentNode = node;
		
		// The same reward is added at every level of the path, whichever player moved there.
		int reward = rollout.getReward();

		while (currentNode != null) {
			AMAFProperties nodeProperties = 
				(AMAFProperties) currentNode.getProperties();
			nodeProperties.setWins(nodeProperties.getWins() + reward);
			nodeProperties.setVisits(nodeProperties.getVisits() + 1);

			nodeProperties.setAmafWins(nodeProperties.getAmafWins() + reward);
			nodeProperties.setAmafVisits(nodeProperties.getAmafVisits() + 1);

			GameTreeNode<MonteCarloProperties> parentNode = currentNode.getParent();
			if (parentNode != null) {
				Player playerToMove = parentNode.getGameState().getPlayerToMove();
				for (Action actionFromParent : parentNode.getActions()) {
					// A sibling qualifies only if its action is in the playout and hasPlay
					// confirms the parent's player to move made it.
					if (playout.contains(actionFromParent)) {
						// need to make changes to a SUBTREE of the
						// tree.

						GameTreeNode<MonteCarloProperties> subTreeChild = 
								parentNode.getChild(actionFromParent);

						// The node on the path was already credited above, so it is skipped to
						// avoid counting it twice.
						if (subTreeChild == currentNode) {
							continue;
						} else {
							AMAFProperties siblingProperties = (AMAFProperties) subTreeChild
									.getProperties();
							if (rollout.hasPlay(playerToMove, actionFromParent)) {
								// this action was played to any depth later in
								// the rollout, so update its properties to
								// reflect the fact that an action at this
								// position led to a victory sometime in the
								// future
								siblingProperties.setAmafWins(siblingProperties
										.getAmafWins() + reward);
								siblingProperties.setAmafVisits(siblingProperties
										.getAmafVisits() + 1);

							}
						}
					}
				}
			}
			currentNode = parentNode;
		}
	}

	@Override
	protected GameTreeNode<MonteCarloProperties> createRootNode(GameState rootGameState) {
		return new GameTreeNode<MonteCarloProperties>(rootGameState, new AMAFProperties());
	}

	@Override
	public Action getBestAction(GameTreeNode<MonteCarloProperties> node) {
		Action bestAction = Action.NONE;
		// choose the child with the highest AMAF win ratio
		double bestScore = Double.NEGATIVE_INFINITY;
		GameTreeNode<MonteCarloProperties> bestChild = null;
		for (Action action : node.getActions()) {
			GameTreeNode<MonteCarloProperties> childNode = node.getChild(action);
			AMAFProperties childProps = (AMAFProperties) childNode
					.getProperties();
			
			// Double division: a child with zero AMAF wins and visits yields NaN, which fails the
			// >= test and is never chosen.
			double childScore = (double) childProps.getAmafWins() / childProps.getAmafVisits();

			// Using >= means the last child in iteration order wins ties.
			if (childScore >= bestScore) {
				// new high score
				bestScore = childScore;
				bestAction = action;
				bestChild = childNode;
			}
		}

		// Also reached when the root has no children or every child's ratio is NaN.
		if (bestAction == Action.NONE){
			//should always be possible to play PASS, but just in case
			System.out.println(this.getName() + " failed - no actions were found for the current game state (not even PASS).");
		} else if (isLogging()) {
			System.out.println("Action " + bestAction + " selected for " + node.getGameState().getPlayerToMove() + " with simulated win ratio of " +
					(bestScore*100) + "%");
			System.out.println("It was visited " + bestChild.getProperties().getVisits() + " times out of " +
					node.getProperties().getVisits() + " rollouts among " + node.getNumChildren() + " valid actions from the current state.");
		}	

		return bestAction;

	}

	@Override
	protected double getNodeScore(GameTreeNode<MonteCarloProperties> gameTreeNode) {
		// Reads the parent's properties, so this is only valid for non-root nodes.
		double parentAmafVisits =
				((AMAFProperties)gameTreeNode.getParent().getProperties())
				.getAmafVisits();
		
		double nodeScore;
		
		//assume terminal node has score of 0
		if (gameTreeNode.getGameState().isTerminal()) {
			nodeScore = 0.0;
		} else {
			AMAFProperties properties =
					(AMAFProperties) gameTreeNode.getProperties();
			// AMAF ratio plus an exploration term; for example 6 wins in 10 AMAF visits under a
			// parent with 100 gives 0.6 + 0.5*sqrt(ln 100 / 10), about 0.6 + 0.339 = 0.939.
			nodeScore = (double)properties.getAmafWins()/properties.getAmafVisits() + 
					0.5 * Math.sqrt(Math.log(parentAmafVisits)/properties.getAmafVisits());
		}

		return nodeScore;
	}
	

	@Override
	protected List<GameTreeNode<MonteCarloProperties>> addNewChildren(
			GameTreeNode<MonteCarloProperties> node, Action action, GameState successorState) {
		// Creates exactly one child for the given action, attaches it to node and returns it in a
		// one-element list.
		List<GameTreeNode<MonteCarloProperties>> newChildren = new ArrayList<GameTreeNode<MonteCarloProperties>>();
		GameTreeNode<MonteCarloProperties> newChild = 
				new GameTreeNode<MonteCarloProperties>(successorState, new AMAFProperties());
		newChildren.add(newChild);
		node.addChild(action, newChild);
		return newChildren;
	}

	@Override
	public String getName() {
		return "UCT-RAVE";
	}
}
