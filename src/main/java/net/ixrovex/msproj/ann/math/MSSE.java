/*
 * Mean squared error between two vectors of equal length, shared through one singleton instance;
 * lengths that differ throw IllegalArgumentException.
 */
package net.ixrovex.msproj.ann.math;

public class MSSE implements ErrorFunction {

	public static final ErrorFunction function = new MSSE();
	
	public double compute(double[] ideal, double[] actual) {
		int actualSize = actual.length;
		int idealSize = ideal.length;
		
		if (actualSize != idealSize)
			throw new IllegalArgumentException("actualSize != idealSize");
		
		double SSE = 0.0;
		
		for (int i = 0; i < idealSize; i++)
		{
			SSE += Math.pow(ideal[i] - actual[i], 2);
		}
		
		// Example: ideal {1, 0} and actual {0.5, 0.5} give (0.25 + 0.25) / 2 = 0.25.
		return SSE/idealSize;
	}
	
}
