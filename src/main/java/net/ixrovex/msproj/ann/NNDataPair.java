package net.ixrovex.msproj.ann;

/**
 * Pairs a network input with its target output; the constructor's actual argument is stored as the
 * input.
 */
public class NNDataPair {
	private final NNData input;
	private final NNData ideal;
	
	public NNDataPair(NNData actual, NNData ideal) {
		this.input = actual;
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
