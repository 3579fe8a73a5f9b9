/*
 * Trains a feedforward network by online backpropagation. For each training pair it clears
 * gradients, runs the network forward, propagates output errors back through the neuron gradients
 * and then adjusts every connection weight. Error is measured with the MSSE function over the
 * outputs of the whole training set. Sequence training and the reward-based per-pattern variant
 * throw UnsupportedOperationException.
 */
package net.ixrovex.msproj.ann;

import java.util.List;

import net.ixrovex.msproj.ann.math.ErrorFunction;
import net.ixrovex.msproj.ann.math.MSSE;

public class BackPropagation extends TrainingMethod {
	
	private final ErrorFunction errorFunction = MSSE.function;
	private final double learningRate;
	private final double momentum;
	
	public BackPropagation(final double learningRate, final double momentum) {
		this.learningRate = learningRate;
		this.momentum = momentum;
	}
	
	@Override
	public void iteratePatterns(final FeedforwardNetwork neuralNetwork, final List<NNDataPair> trainingSet) {
		System.out.println("Learningrate: "+learningRate);
		System.out.println("Momentum: "+momentum);
		for (NNDataPair trainingPair : trainingSet) {
			// backPropagate adds to the existing gradients, so they must be cleared before every
			// pair or the previous pair's gradient would leak into this update.
			zeroGradients(neuralNetwork);
			System.out.println("Training with: "+trainingPair.getInput());
			final NNData ideal = trainingPair.getIdeal();
			final NNData actual = neuralNetwork.compute(trainingPair);
			System.out.println("Updating weights.  Ideal Output: "+ideal);
			System.out.println("Actual Output: "+actual);

			backPropagate(neuralNetwork, ideal);
			// Weights change after each pair rather than after the whole set, so later pairs in
			// the same pass see the updated weights.
			updateWeights(neuralNetwork);			
		}
	}
	
	@Override
	public void iterateSequences(final FeedforwardNetwork neuralNetwork, final List<List<NNDataPair>> trainingSet) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public double computePatternError(final FeedforwardNetwork neuralNetwork, final List<NNDataPair> trainingSet) {
		final int numDataPairs = trainingSet.size();
		// The output length is read before any computation in this call, so this relies on the
		// network's output array keeping a fixed size.
		final int outputSize = neuralNetwork.getOutput().length;
		final int totalOutputSize = outputSize * numDataPairs;
		double actuals[] = new double[totalOutputSize];
		double ideals[] = new double[totalOutputSize];

		for (int dataPair = 0; dataPair < numDataPairs; dataPair++) {
			final NNDataPair nnDataPair = trainingSet.get(dataPair);

			double[] actual = neuralNetwork.compute(nnDataPair.getInput().getValues());
			double[] ideal = nnDataPair.getIdeal().getValues();

			//append actual and ideal arrays for this example to actuals/ideals
			int offset = dataPair * outputSize;
			System.arraycopy(actual, 0, actuals, offset, outputSize);
			System.arraycopy(ideal, 0, ideals, offset, outputSize);
		}
		return errorFunction.compute(ideals,actuals);
	}

	@Override
	protected void iteratePattern(final FeedforwardNetwork neuralNetwork, final NNDataPair statePair, final NNData nextReward) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	protected void backPropagate(final FeedforwardNetwork neuralNetwork, final NNData ideal) {
		Neuron[] outputNeurons = neuralNetwork.getOutputNeurons();
		double[] idealValues = ideal.getValues();
		for (int i = 0; i < idealValues.length; i++) {
			final double input = outputNeurons[i].getInput();
			final double derivative = outputNeurons[i].getActivationFunction().derivative(input);
			// Each output gradient is the activation derivative at the neuron's summed input times
			// (ideal - output); for example, derivative 0.25, ideal 1 and output 0.6 give 0.1.
			outputNeurons[i].setGradient(outputNeurons[i].getGradient() + derivative * (idealValues[i] - outputNeurons[i].getOutput()));
		}
        //Iterate through neurons in reverse order, starting from output layer and working back to inputs
		Neuron[] neurons = neuralNetwork.getNeurons();
		// Walking from the highest id down means each destination's gradient is final before its
		// sources read it, as long as connections only run from lower to higher ids.
		for (int n = neurons.length - 1; n >= 0; n--) {
			Neuron neuron = neurons[n];
			//assumes topological sorting of neurons
			double error = neuron.getGradient();

			final Connection[] connectionsFromN = neuralNetwork.getConnectionsFrom(neuron.getId());
			// Neurons with no outgoing connections, such as output neurons, keep the gradient set
			// above unchanged.
			if (connectionsFromN.length > 0) {
				final double derivative = neuron.getActivationFunction().derivative(neuron.getInput());
				for (Connection connection : connectionsFromN) {
					error += derivative * connection.getWeight() * neuralNetwork.getNeuron(connection.getDest()).getGradient();
				}
			}
			neuron.setGradient(error);
		}
	}

	//It is assumed that a computation has already been carried out and the state variables for each neuron have been populated for the current input
	//delta = learningRate * output of src neuron * gradient of dest neuron
	private void updateWeights(final FeedforwardNetwork neuralNetwork) {
		for (Connection connection : neuralNetwork.getConnections()) {
			final Neuron srcNeuron = neuralNetwork.getNeuron(connection.getSrc());
			final Neuron destNeuron = neuralNetwork.getNeuron(connection.getDest());
			// For example, learning rate 0.5, source output 0.8 and destination gradient 0.1 give
			// a delta of 0.04 added to the weight.
			final double delta = learningRate * srcNeuron.getOutput() * destNeuron.getGradient();
			connection.addDelta(delta);
		}
	}
	
	@Override
	public double computeSequenceError(final FeedforwardNetwork neuralNetwork, final List<List<NNDataPair>> trainingSet) {
		throw new UnsupportedOperationException();
	}
}
