/*
 * Identity activation whose output equals its input and whose slope is always 1, shared through
 * one singleton.
 */
package net.ixrovex.msproj.ann.math;

public class Linear extends ActivationFunction {
	
	public static final Linear function = new Linear();
	
	private Linear()
	{
		super("Linear");
	}
	
	@Override
	public double calculate(double arg) {
		return arg;
	}

	@Override
	public double derivative(double arg) {
		return 1;
	}

}
