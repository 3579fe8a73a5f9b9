/*
 * Holds one double reward per tree node, starting at 0.0 until set.
 */
package net.ixrovex.msproj.tree;

public class MinimaxProperties extends GameTreeNodeProperties {
	private double reward = 0.0;

	public double getReward() {
		return reward;
	}

	public void setReward(double reward) {
		this.reward = reward;
	}
}
