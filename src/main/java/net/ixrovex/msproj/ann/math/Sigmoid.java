/*
 * Logistic activation 1/(1+e^-x) with its slope, shared through one singleton.
 */
package net.ixrovex.msproj.ann.math;

public class Sigmoid extends ActivationFunction {
	
	public static final Sigmoid function = new Sigmoid(); 
	
	private Sigmoid(){
		super("Sigmoid");
	}
	
	@Override
	public double calculate(double arg) {
		return 1.0 / (1.0 + Math.pow(Math.E, -1*arg));
	}

	@Override
	public double derivative(double arg) {		
		// The slope is taken from the raw input: e^x/(1+e^x)^2, which equals s(x)(1-s(x)) and is
		// 0.25 at x = 0.
		double eX = Math.exp(arg);		
		return eX/Math.pow(1 + eX, 2);
	}

}
