/*
 * Holds one neuron's id, activation function, accumulated input and gradient. addInput adds to the
 * running sum and getOutput applies the activation function to it, so sums carry over between
 * passes unless setInput resets them. Only the id and activation function are exposed to XML;
 * input and gradient are transient. equals and hashCode compare only the activation function, so
 * neurons with different ids can be equal.
 */
package net.ixrovex.msproj.ann;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import net.ixrovex.msproj.ann.math.ActivationFunction;

public class Neuron {
	private int id;
	
	private transient double input = 0.0d;
	private transient double gradient = 0.0d;
	
	private ActivationFunction activationFunction;
	/**
	 * The activation function stays null until set, and getOutput would then throw
	 * NullPointerException.
	 */
	public Neuron() {
		//used by JAXB
	}
	
	public Neuron(ActivationFunction activationFunction, int id) {
		this.activationFunction = activationFunction;
		this.id = id;
	}

	public void addInput(double value) {
		input += value;
	}
	//getters & setters

	@XmlElement
	public ActivationFunction getActivationFunction() {
		return activationFunction;
	}

	@XmlAttribute
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	@XmlTransient
	public double getGradient() {
		return gradient;
	}
	
	@XmlTransient
	public double getInput() {
		return input;
	}
	
	public double getOutput() {
		return activationFunction.calculate(input);
	}
	
	public void setGradient(double value) {
		gradient = value;
	}
	
	public void setInput(double input) {
		this.input = input;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((activationFunction == null) ? 0 : activationFunction
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Neuron other = (Neuron) obj;
		if (activationFunction == null) {
			if (other.activationFunction != null)
				return false;
		} else if (!activationFunction.equals(other.activationFunction))
			return false;
		return true;
	}
	
	public void setActivationFunction(ActivationFunction activationFunction) {
		this.activationFunction = activationFunction;
	}
	
	@Override
	public String toString() {
		return "Neuron #" + id + ", input: " + input + ", gradient: " + gradient;
	}
}
