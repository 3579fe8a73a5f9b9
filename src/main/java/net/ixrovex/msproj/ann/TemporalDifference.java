/*
 * Implements the temporal-difference training step used by the game trainers, plus a pattern-error
 * measure; the batch and sequence training methods throw UnsupportedOperationException.
 * iteratePattern clears gradients, runs a forward pass on a state and backpropagates toward a
 * target value. It then changes every connection weight using alpha, the gradients and each
 * connection's trace scaled by lambda. alpha and lambda are fixed at construction.
 */
package net.ixrovex.msproj.ann;

import java.util.List;

public class TemporalDifference extends TrainingMethod {

	private final double alpha;
	private final double lambda;

	public TemporalDifference(double alpha, double lambda) {
		this.alpha = alpha;
		this.lambda = lambda;
	}

	@Override
	public void iteratePatterns(FeedforwardNetwork neuralNetwork,
			List<NNDataPair> trainingSet) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Flattens every pair's outputs into one array and every ideal into another, with output i of
	 * pair d at index d*outputSize+i. For example, one output and three pairs give two arrays of
	 * length 3, which are handed to the shared error function. The network's current output length
	 * sets outputSize.
	 */
	@Override
	public double computePatternError(FeedforwardNetwork neuralNetwork,
			List<NNDataPair> trainingSet) {
		int numDataPairs = trainingSet.size();
		int outputSize = neuralNetwork.getOutput().length;
		int totalOutputSize = outputSize * numDataPairs;

		double[] actuals = new double[totalOutputSize];
		double[] ideals = new double[totalOutputSize];

		for (int dataPair = 0; dataPair < numDataPairs; dataPair++) {
			NNDataPair nnDataPair = trainingSet.get(dataPair);

			double[] actual = neuralNetwork.compute(nnDataPair.getInput()
					.getValues());
			double[] ideal = nnDataPair.getIdeal().getValues();
			int offset = dataPair * outputSize;

			System.arraycopy(actual, 0, actuals, offset, outputSize);
			System.arraycopy(ideal, 0, ideals, offset, outputSize);
		}

		return errorFunction.compute(ideals, actuals);
	}

	/**
	 * Gradients are added to, not replaced, so they must be zeroed before each call. Each output
	 * neuron first gains f'(input) times (ideal minus output). Then every neuron, walked backward,
	 * gains derivative times weight times the destination's gradient over each outgoing
	 * connection.
	 */
	@Override
	protected void backPropagate(FeedforwardNetwork neuralNetwork, NNData ideal) {
		Neuron[] outputNeurons = neuralNetwork.getOutputNeurons();
		double[] idealValues = ideal.getValues();
		// Loops over the ideal values, so there must be no more of them than output neurons.
		for (int i = 0; i < idealValues.length; i++) {
			double input = outputNeurons[i].getInput();
			double derivative = outputNeurons[i].getActivationFunction()
					.derivative(input);
			outputNeurons[i].setGradient(outputNeurons[i].getGradient()
					+ derivative
					* (idealValues[i] - outputNeurons[i].getOutput()));
		}
		
		Neuron[] neurons = neuralNetwork.getNeurons();
		
		// walk neurons from last to first so downstream gradients are ready
		for(int n=neurons.length-1; n >= 0; n--){
			Neuron neuron = neurons[n];
			double error = neuron.getGradient();
			Connection[] connectionsFromN = neuralNetwork
					.getConnectionsFrom(neuron.getId());

			// Neurons with no outgoing connections, such as the outputs, keep the gradient set
			// above. For example, derivative 0.25, weight 0.4 and downstream gradient 0.1 add
			// 0.01.
			if (connectionsFromN.length > 0) {
				double derivative = neuron.getActivationFunction().derivative(
						neuron.getInput());

				for (Connection connection : connectionsFromN) {
					error += derivative
							* connection.getWeight()
							* neuralNetwork.getNeuron(connection.getDest())
									.getGradient();
				}
			}

			neuron.setGradient(error);
		}
	}

	/**
	 * Each connection gets alpha times the source output times the destination gradient, plus
	 * lambda times its trace. For example, alpha 0.5, output 1, gradient 0.2 and trace 0 give a
	 * delta of 0.1.
	 */
	private void updateWeights(FeedforwardNetwork neuralNetwork,
			double predictionError) {
		for (Connection connection : neuralNetwork.getConnections()) {
			Neuron srcNeuron = neuralNetwork.getNeuron(connection.getSrc());
			Neuron destNeuron = neuralNetwork.getNeuron(connection.getDest());

			double delta = alpha * srcNeuron.getOutput()
					* destNeuron.getGradient() + connection.getTrace() * lambda;

			connection.addDelta(delta);
		}
	}

	@Override
	public void iterateSequences(FeedforwardNetwork neuralNetwork,
			List<List<NNDataPair>> trainingSet) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double computeSequenceError(FeedforwardNetwork neuralNetwork,
			List<List<NNDataPair>> trainingSet) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Order matters: gradients are zeroed because backPropagate accumulates into them, and the
	 * forward pass must come before backPropagate because it reads each neuron's latest input and
	 * output.
	 */
	@Override
	protected void iteratePattern(FeedforwardNetwork neuralNetwork,
			NNDataPair statePair, NNData nextReward) {
		zeroGradients(neuralNetwork);

		NNData actual = neuralNetwork.compute(statePair);

		backPropagate(neuralNetwork, nextReward);
		double predictionError = statePair.getIdeal().getValues()[0]
				+ actual.getValues()[0] - nextReward.getValues()[0];

		updateWeights(neuralNetwork, predictionError);
	}
}
