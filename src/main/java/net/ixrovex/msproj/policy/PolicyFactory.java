package net.ixrovex.msproj.policy;

public class PolicyFactory {
	
	/**
	 * Returns a fresh instance of the prototype's type. A new NeuralNetPolicy has no filters, so
	 * it plays randomly until they are set.
	 */
	public static Policy createNew(Policy policyPrototype) {
		if (policyPrototype instanceof RandomMovePolicy) {
			return new RandomMovePolicy();
		} else if (policyPrototype instanceof NeuralNetPolicy) {
			return new NeuralNetPolicy();
		}
		throw new UnsupportedOperationException("Can only create new NeuralNetPolicy, not " + policyPrototype.getName());
	}
}
