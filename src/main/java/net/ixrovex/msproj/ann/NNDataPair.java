/*
 * Both references are final and set once; toString prints the input, an arrow, then the target,
 * and throws if either is null.
 */
package net.ixrovex.msproj.ann;

/**
 * Pairs a network input with its target output.
 */
public class NNDataPair {
	private final NNData input;
	private final NNData ideal;
	
	public NNDataPair(NNData input, NNData ideal) {
		this.input = input;
		this.ideal = ideal;
	}

	public NNData getInput() {
		return input;
	}

	public NNData getIdeal() {
		return ideal;
	}	
	
	@Override
	public String toString() {
		return input.toString() + " => " + ideal.toString();
	}
}
