/*
 * Holds a feedforward neural network as a list of neurons, whose ids are their list positions, and
 * a list of weighted connections. Two transient maps index the connections by source id and by
 * destination id. compute clears neuron inputs, lets the subclass load the input values, pushes
 * signals along connections in neuron-id order, then lets the subclass collect the outputs, so
 * connections must run from lower to higher ids. An optional bias neuron with a fixed input of 1.0
 * feeds bias connections, and subclasses define the input and output layers and persistence.
 */
package net.ixrovex.msproj.ann;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import net.ixrovex.msproj.ann.math.ActivationFunction;
import net.ixrovex.msproj.ann.math.Linear;
import net.ixrovex.msproj.ann.math.Sigmoid;

public abstract class FeedforwardNetwork {
	private ActivationFunction activationFunction = Sigmoid.function;
	/**
	 * Starts false so that the constructor's setBiased(true) sees a change and creates the bias
	 * neuron.
	 */
	private boolean biased;
	private List<Connection> connections = new ArrayList<>();
	private List<Neuron> neurons;
	
	private String name;
	/**
	 * Holds -1 when there is no bias neuron; a network made biased in its constructor gets 0,
	 * because the bias neuron is the first neuron created.
	 */
	private transient int biasNeuronId;
	/**
	 * Both indexes must match the connections list; addConnection and setConnections keep them in
	 * step. Being transient, they are not serialised with that list.
	 */
	private transient Map<Integer, List<Connection>> connectionsFrom = new HashMap<>();
	private transient Map<Integer, List<Connection>> connectionsTo = new HashMap<>();
		
	public FeedforwardNetwork() {
		this(false);
	}
	
	public FeedforwardNetwork(final boolean biased) {
		neurons = new ArrayList<>();
		name = "UNDEFINED";
		biasNeuronId = -1;
		setBiased(biased);
	}
	
	/**
	 * Duplicates are not filtered, so adding the same connection twice makes it count twice both
	 * in feedforward and in the weight arrays.
	 */
	public void addConnection(final Connection connection) {
		connections.add(connection);
		
		int src = connection.getSrc();
		int dest = connection.getDest();
		
		if (!connectionsFrom.containsKey(src)){
			connectionsFrom.put(src, new ArrayList<Connection>());
		}
		if (!connectionsTo.containsKey(dest)){
			connectionsTo.put(dest, new ArrayList<Connection>());
		}
		
		connectionsFrom.get(src).add(connection);
		connectionsTo.get(dest).add(connection);
	}
	
	/*
	 * Compute with input from nnDataPair and return the result, labelled with the fields of the ideal.
	 */
	public NNData compute(final NNDataPair nnDataPair) {
		// The result is labelled with the ideal's field names, so the pair needs an ideal even
		// when only the output is wanted.
		return new NNData(nnDataPair.getIdeal().getFields(), compute( nnDataPair.getInput().getValues() ));
	}
	
	public synchronized double[] compute(final double[] input) {
		// Inputs accumulate through addInput, so they must be cleared before each run. One run at
		// a time, since the neurons hold its values and root-parallel trees share a network.
		zeroInputs();
		setInput(input);
		feedforward();
		return getOutput();
	}

	void createBiasConnection(final int neuronId, final double weight) {
		if (!biased) {
			throw new UnsupportedOperationException("Not a biased network");
		}
		// The connection starts at the bias neuron, whose constant input of 1.0 makes this weight
		// act as the bias of neuronId.
		addConnection(new Connection(biasNeuronId, neuronId, weight));
	}

	Neuron createNeuron(final boolean input, final ActivationFunction afunc) {
		Neuron neuron;
		if (input) {
			// Input neurons get the linear activation and ignore afunc; the id is the current list
			// size, which keeps ids equal to list positions.
			neuron = new Neuron(Linear.function, neurons.size());
		} else {
			neuron = new Neuron(afunc, neurons.size());
		}
		neurons.add(neuron);
		return neuron;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Equality covers the activation function, connections, name and neurons, but not the bias
		// flag or the transient indexes; hashCode uses the same four fields, so the two agree.
		if (getClass() != obj.getClass()) {
			return false;
		}
		FeedforwardNetwork other = (FeedforwardNetwork) obj;
		if (activationFunction == null) {
			if (other.activationFunction != null) {
				return false;
			}
		} else if (!activationFunction.equals(other.activationFunction)) {
			return false;
		}
		if (connections == null) {
			if (other.connections != null) {
				return false;
			}
		} else if (!connections.equals(other.connections)) {
			return false;
		}
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		if (neurons == null) {
			if (other.neurons != null) {
				return false;
			}
		} else if (!neurons.equals(other.neurons)) {
			return false;
		}
		return true;
	}

	protected void feedforward() {
		// This is a single pass in list order: each neuron's output is read once and added to its
		// destinations, so a destination with a lower id than its source would already have been
		// read before receiving that input.
		for (int i = 0; i < neurons.size(); i++) {
			Neuron src = neurons.get(i);
			for (Connection connection : getConnectionsFrom(src.getId())) {
				Neuron dest = getNeuron(connection.getDest());
				dest.addInput(src.getOutput() * connection.getWeight());
			}
		}	
	}
	
	/*
	 * Return the activation function used in this network.
	 */
	@XmlElement
	public ActivationFunction getActivationFunction() {
		return activationFunction;
	}
	
	/*
	 * Return the output values from the current state of the network.
	 */
	protected abstract double[] getOutput();
	
	protected abstract Neuron[] getOutputNeurons();
	
	@XmlAttribute
	public String getName() {
		return name;
	}
	
	protected Neuron getNeuron(int id) {
		// This relies on ids equalling list positions; an id outside the list throws
		// IndexOutOfBoundsException.
		return neurons.get(id);
	}
	
	public Connection getConnection(int index) {
		return connections.get(index);
	}
	
	@XmlElement
	protected Connection[] getConnections() {
		return connections.toArray(new Connection[connections.size()]);
	}
	
	protected Connection[] getConnectionsFrom(final int neuronId) {
		// An id with no outgoing connections yields an empty array rather than null, so callers
		// can loop without a check.
		List<Connection> connList = connectionsFrom.get(neuronId);
		if (connList == null) {
			return new Connection[0];
		} else {
			return connList.toArray(new Connection[connList.size()]);
		}
	}

	protected Connection[] getConnectionsTo(final int neuronId) {
		List<Connection> connList = connectionsTo.get(neuronId);
		if (connList == null) {
			return new Connection[0];
		} else {
			return connList.toArray(new Connection[connList.size()]);
		}
	}

	public double[] getGradients() {
	    double[] gradients = new double[neurons.size()];
	    // Gradients are returned indexed by neuron id.
	    for (int n = 0; n < gradients.length; n++){
	    	gradients[n] = neurons.get(n).getGradient();
	    }
	    return gradients;
	}
	
	public double[] getWeights() {
		double[] weights = new double[connections.size()];
		// Weights come out in the order the connections were added, which is the same order
		// setWeights expects.
		for (int i = 0; i < connections.size(); i++) {
			weights[i] = connections.get(i).getWeight();
		}
		return weights;
	}

	@XmlAttribute
	public boolean isBiased() {
		return biased;
	}
	
	@XmlElement
	protected Neuron[] getNeurons() {
		return neurons.toArray(new Neuron[neurons.size()]);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((activationFunction == null) ? 0 : activationFunction
						.hashCode());
		result = prime * result
				+ ((connections == null) ? 0 : connections.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((neurons == null) ? 0 : neurons.hashCode());
		return result;
	}

	public void initWeights() {
		for (Connection connection : connections) {
			// Math.random() lies in [0, 1), so each weight lands in (-1, 1]; for example, 0.25
			// gives 0.5.
			connection.setWeight(1 - (Math.random()*2));
		}
	}
	
	public abstract boolean load(InputStream input);
	
	public abstract boolean save(OutputStream output);
	
	public void setActivationFunction(final ActivationFunction activationFunction) {
		this.activationFunction = activationFunction;
	}
	
	/*
	 * If true, adds a constant unit with input 1.0 that bias connections can start from.
	 * If false, the connections from that unit are removed.
	 */
	public void setBiased(final boolean biased) {
		// Repeating the current setting returns early, so no second bias neuron is added.
		if (this.biased == biased) {
			return;
		}
		this.biased = biased;
		if (biased) {
			Neuron biasNeuron = createNeuron(true, activationFunction);
			biasNeuron.setInput(1.0);
			biasNeuronId = biasNeuron.getId();
		} else {
			//remove connections from bias neuron
			List<Connection> connectionsFromBias = connectionsFrom.remove(biasNeuronId);
			if (connectionsFromBias != null) {
				for (Map.Entry<Integer, List<Connection>> mapEntry : connectionsTo.entrySet()) {
					mapEntry.getValue().removeAll(connectionsFromBias);
				}
				connections.removeAll(connectionsFromBias);
			}
			biasNeuronId = -1;
		}
	}
	
	/**
	 * Rebuilds both indexes from scratch, so they match a connection list restored from saved
	 * data.
	 */
	protected void setConnections(final Connection[] connections) {
		this.connections.clear();
		connectionsFrom.clear();
		connectionsTo.clear();
		for (Connection connection : connections) {
			addConnection(connection);
		}
	}
	
	/*
	 * Size of the input array should be identical to the number of input neurons in the network. 
	 */
	protected abstract void setInput(final double[] input);
	
	public void setName(String name) {
		this.name = name;
	}
	
	protected void setNeurons(final Neuron[] neurons) {
		// biasNeuronId is left as it was, so zeroInputs only skips the right neuron if the new
		// array keeps the bias neuron at that position.
		this.neurons.clear();
		for (Neuron neuron : neurons) {			
			this.neurons.add(neuron);
		}
	}
	
	/*
	 * Adjust the weights in the connections of the neural network to the specified values.
	 */
	@XmlTransient
	public void setWeights(double[] weights) {
		// Weights are matched to connections by their position in the list.
		if (weights.length != connections.size()) {
			throw new IllegalArgumentException("# of weights must == # of connections");
		}
		for (int i = 0; i < connections.size(); i++) {
			connections.get(i).setWeight(weights[i]);
		}
	}
	
	protected void zeroInputs() {
		for (Neuron neuron : neurons) {
			// The bias neuron is skipped so that it keeps its constant input of 1.0 between runs.
			if (neuron.getId() != biasNeuronId) {
				neuron.setInput(0.0);
			}
		}
	}
}
