package net.ixrovex.msproj.policy;

import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.tree.AMAFProperties;
import net.ixrovex.msproj.tree.GameTreeNode;
import net.ixrovex.msproj.tree.MonteCarloProperties;

/**
 * Variant of the AMAF update where only the first horizon moves of a playout can credit sibling
 * nodes.
 */
public class MonteCarloSMAF extends MonteCarloAMAF {

	private int horizon;
	
	public MonteCarloSMAF(Policy movePolicy, long searchTimeLimit, int horizon) {
		super(movePolicy, searchTimeLimit);
		this.horizon = horizon;
	}

	/**
	 * Update - need to use SMAF write Q_SMAF
	 * 
	 * N(empty(rollout.initialState))=0 for all
	 * 
	 * 
	 *  
	 *  X = s_k, A_k, ..., A_{k+2}, A_{k+1} [rollout of length D from k]
	 *  
	 *  foreach s_k in X:
	 *   foreach a_k'(n,m) in {a_k, a_k+2, a_k+4, ...} such that a_k'(n,m) in X:
	 *   	N(s_k, a_k'(n,m)) = N(s_k, a_k'(n,m)) + 1
	 *   	Q_SMAF(s_k, a_k'(n,m)) = Q_SMAF(s_k, a_K'(n,m)) + R_D(X) - Q_SMAF(s_k, a_k'(n,m)) / N(s_k, a_k'(n,m))
	 *   
	 *   Q(s,a)=Q(s,a)+R_D(X)-Q(s,a) / N(s,a)
	 *   N(s,a)=N(s,a)+1
	 *   
	 */
	@Override
	public void update(GameTreeNode<MonteCarloProperties> node, Rollout rollout) {
		List<Action> playout = rollout.getPlayout();
		int reward = rollout.getReward();

		GameTreeNode<MonteCarloProperties> currentNode = node;
	
		// Walks from the expanded node up to the root. Every node on that path gets the same
		// reward in both its regular and its AMAF counters.
		while (currentNode != null) {
			AMAFProperties nodeProperties = (AMAFProperties)currentNode.getProperties();
			nodeProperties.setWins(nodeProperties.getWins() + reward);
			nodeProperties.setVisits(nodeProperties.getVisits() + 1);

			nodeProperties.setAmafWins(nodeProperties.getAmafWins() + reward);
			nodeProperties.setAmafVisits(nodeProperties.getAmafVisits() + 1);

			GameTreeNode<MonteCarloProperties> parentNode = currentNode.getParent();
			
			if (parentNode != null) {
				Player playerToMove = parentNode.getGameState().getPlayerToMove();
				for (Action actionFromParent : parentNode.getActions()) {
					// Only the first min(horizon, size) playout moves are considered. For example,
					// with horizon 10 and a 4-move playout, all 4 moves are checked. With horizon
					// 0, no siblings are ever credited. A negative horizon makes subList throw.
					if (playout.subList(0, Math.min(horizon, playout.size())).contains(actionFromParent)) {
						GameTreeNode<MonteCarloProperties> subTreeChild = parentNode.getChild(actionFromParent);
	
						// The node on the path already got its AMAF update above, so it is skipped
						// here to avoid counting it twice.
						if (subTreeChild == currentNode) {
							continue;
						}
						
						AMAFProperties siblingProperties = (AMAFProperties)subTreeChild.getProperties();
						
						// A sibling is credited only if the player to move at the parent made that
						// move somewhere in the rollout.
						if (rollout.hasPlay(playerToMove, actionFromParent)) {
							siblingProperties.setAmafWins(siblingProperties.getAmafWins() + reward);
							siblingProperties.setAmafVisits(siblingProperties.getAmafVisits() + 1);
						}
					}
				}
			}
			currentNode = currentNode.getParent();
		}
	}
	
	@Override
	public String getName() {
		return "MonteCarloSMAF";
	}
}
