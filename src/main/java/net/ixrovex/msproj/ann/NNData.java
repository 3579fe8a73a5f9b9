package net.ixrovex.msproj.ann;

import java.util.Arrays;

/**
 * Named values fed to or read from a network. Names and values are kept as given; their lengths
 * are not checked against each other.
 */
public class NNData {
	private final String[] fields;
	private final double[] values;

	public NNData(String[] fields, double[] values) {
		this.fields = fields;
		this.values = values;
	}

	public String[] getFields() {
		return fields;
	}

	public double[] getValues() {
		return values;
	}

	@Override
	public String toString() {
		return Arrays.toString(fields) + "=" + Arrays.toString(values);
	}
}
