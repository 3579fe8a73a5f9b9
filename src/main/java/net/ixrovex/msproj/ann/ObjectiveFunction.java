package net.ixrovex.msproj.ann;

/**
 * A scalar value that measures the performance of a network while training.
 *
 */
public class ObjectiveFunction {
	//TODO subclass ObjectiveFunction as MSE, Entropy, etc?
}
