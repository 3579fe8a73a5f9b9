/*
 * Adds an alpha and beta bound pair to the minimax node data, which already carries a reward.
 */
package net.ixrovex.msproj.tree;

public class AlphaBetaProperties extends MinimaxProperties {
	/**
	 * The bounds start at negative and positive infinity, so the initial window admits every
	 * finite double score.
	 */
	double alpha = Double.NEGATIVE_INFINITY;
	double beta = Double.POSITIVE_INFINITY;

	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		this.alpha = alpha;
	}

	public double getBeta() {
		return beta;
	}

	public void setBeta(double beta) {
		this.beta = beta;
	}
}
