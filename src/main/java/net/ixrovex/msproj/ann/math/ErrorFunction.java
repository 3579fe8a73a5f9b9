/*
 * Measures the error between an ideal output vector and an actual one.
 */
package net.ixrovex.msproj.ann.math;

public interface ErrorFunction {
	public double compute(double[] ideal, double[] actual);
}
