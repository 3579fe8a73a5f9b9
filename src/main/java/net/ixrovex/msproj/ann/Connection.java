package net.ixrovex.msproj.ann;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A weighted link from the neuron with id src to the neuron with id dest. The trace holds the last
 * weight change, which TemporalDifference adds again scaled by lambda; it is not saved.
 */
public class Connection {
	private int src;
	private int dest;
	private double weight;
	private transient double trace = 0.0;

	/**
	 * Used by JAXB.
	 */
	public Connection() {
	}

	public Connection(int src, int dest, double weight) {
		this.src = src;
		this.dest = dest;
		this.weight = weight;
	}

	public void addDelta(double delta) {
		weight += delta;
		trace = delta;
	}

	@XmlAttribute
	public int getSrc() {
		return src;
	}

	public void setSrc(int src) {
		this.src = src;
	}

	@XmlAttribute
	public int getDest() {
		return dest;
	}

	public void setDest(int dest) {
		this.dest = dest;
	}

	@XmlAttribute
	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	@XmlTransient
	public double getTrace() {
		return trace;
	}

	public void setTrace(double trace) {
		this.trace = trace;
	}
}
