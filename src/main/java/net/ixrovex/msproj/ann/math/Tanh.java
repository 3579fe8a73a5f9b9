/*
 * Hyperbolic tangent activation with its slope; unlike the other activations here, its constructor
 * is public.
 */
package net.ixrovex.msproj.ann.math;

public class Tanh extends ActivationFunction {
	
	public static final Tanh function = new Tanh();
	
	public Tanh()
	{
		super("Tanh");
	}
	
	@Override
	public double calculate(double arg) {
		return Math.tanh(arg);
	}

	@Override
	public double derivative(double arg) {
		// The slope 1 - tanh(x)^2 is taken from the input x, giving 1 at x = 0.
		double tanh = Math.tanh(arg);
		return 1 - Math.pow(tanh, 2);
	}
}
