/*
 * Extends the Monte Carlo node data with a separate pair of AMAF win and visit counts.
 */
package net.ixrovex.msproj.tree;

public class AMAFProperties extends MonteCarloProperties {

	/**
	 * Both counters start at zero, and the setters replace the stored value rather than add to it.
	 */
	int amafWins = 0;
	int amafVisits = 0;

	public int getAmafWins() {
		return amafWins;
	}

	public void setAmafWins(int amafWins) {
		this.amafWins = amafWins;
	}

	public int getAmafVisits() {
		return amafVisits;
	}

	public void setAmafVisits(int amafVisits) {
		this.amafVisits = amafVisits;
	}
}
