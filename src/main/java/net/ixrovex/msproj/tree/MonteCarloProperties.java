package net.ixrovex.msproj.tree;

/**
 * Win and visit counts of a Monte-Carlo tree node, both starting at zero.
 */
public class MonteCarloProperties extends GameTreeNodeProperties {

	int wins = 0;
	int visits = 0;

	public int getWins() {
		return wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}
}
