/*
 * Base type for a neuron's activation function, carrying a name set at construction. JAXB writes
 * the name as an XML attribute, and @XmlSeeAlso lets it bind the Sigmoid, Tanh and Linear
 * subclasses.
 */
package net.ixrovex.msproj.ann.math;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A neuron's transfer function and its derivative, known by name.
 */
@XmlSeeAlso({ Sigmoid.class, Tanh.class, Linear.class })
public abstract class ActivationFunction {
	private String name;

	protected ActivationFunction(String name) {
		this.name = name;
	}

	public abstract double calculate(double arg);

	public abstract double derivative(double arg);

	@XmlAttribute
	public String getName() {
		return name;
	}
}
