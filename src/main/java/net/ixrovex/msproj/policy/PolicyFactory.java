package net.ixrovex.msproj.policy;

public class PolicyFactory {
	
	/**
	 * Returns a fresh instance of the prototype's type. A NeuralNetPolicy keeps the prototype's
	 * filters.
	 */
	public static Policy createNew(Policy policyPrototype) {
		if (policyPrototype instanceof RandomMovePolicy) {
			return new RandomMovePolicy();
		} else if (policyPrototype instanceof NeuralNetPolicy) {
			return ((NeuralNetPolicy) policyPrototype).copy();
		}
		throw new UnsupportedOperationException("Can only create new NeuralNetPolicy, not " + policyPrototype.getName());
	}
}
