/*
 * Wraps a feedforward network and a training method into a filter that trains until the error
 * falls to a threshold or an epoch limit is reached. compute, load and save pass straight to the
 * network. learnPatterns and learnSequences reset the epoch count and re-randomise the weights,
 * then alternate a training pass with an error measurement through the training method.
 */
package net.ixrovex.msproj.ann;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public abstract class AbstractNeuralNetFilter implements NeuralNetFilter {
	private final FeedforwardNetwork neuralNetwork;
	private final TrainingMethod trainingMethod;

	private double maxError;
	
	/**
	 * Counts the training passes completed in the most recent learn call and is reset to zero at
	 * the start of each call.
	 */
	private int actualTrainingEpochs = 0;
	private int maxTrainingEpochs;
	
	AbstractNeuralNetFilter(FeedforwardNetwork neuralNetwork, TrainingMethod trainingMethod,
			int maxTrainingEpochs, double maxError) {
		this.neuralNetwork = neuralNetwork;
		this.trainingMethod = trainingMethod;
		this.maxError = maxError;
		this.maxTrainingEpochs = maxTrainingEpochs;
	}

	@Override
	public NNData compute(NNDataPair input) {
		return neuralNetwork.compute(input);
	}

	@Override
	public int getActualTrainingEpochs() {
		return actualTrainingEpochs;
	}
	
	@Override
	public int getInputSize() {
		// Fixed at 2; the value does not consult the wrapped network.
		return 2;
	}
	
	@Override
	public int getMaxTrainingEpochs() {
		return maxTrainingEpochs;
	}
	
	protected FeedforwardNetwork getNeuralNetwork() {
		return neuralNetwork;
	}
		

	@Override
	public void learnPatterns(List<NNDataPair> trainingSet) {
		actualTrainingEpochs = 0;
		// Weights are re-randomised on every call, so earlier training or loaded weights are
		// discarded before learning starts.
		neuralNetwork.initWeights();
		double error = trainingMethod.computePatternError(neuralNetwork,trainingSet);
		// If the freshly randomised weights already meet maxError, no pass runs and
		// actualTrainingEpochs stays 0.
		if (error <= maxError) {
			System.out.println("Initial error: "+error);
			return;
		}
		// The epoch limit is only tested after a pass, so at least one pass runs whenever the
		// initial error exceeds maxError, even with maxTrainingEpochs of 0.
		do {
			trainingMethod.iteratePatterns(neuralNetwork, trainingSet);
			error = trainingMethod.computePatternError(neuralNetwork,trainingSet);
			System.out.println("Epoch #"+actualTrainingEpochs+" Error:"+error);
			actualTrainingEpochs++;
			System.out.println("MSSE after epoch "+actualTrainingEpochs+": "+error);

		} while (error> maxError && actualTrainingEpochs < maxTrainingEpochs);
	}

	@Override
	public void learnSequences(List<List<NNDataPair>> trainingSet) {
		actualTrainingEpochs = 0;
		neuralNetwork.initWeights();
		double error = trainingMethod.computeSequenceError(neuralNetwork,trainingSet);
		if (error <= maxError) {
			System.out.println("Initial error: "+error);
			return;
		}
		do {
			trainingMethod.iterateSequences(neuralNetwork, trainingSet);
			error = trainingMethod.computeSequenceError(neuralNetwork,trainingSet);
			// If the second measurement is NaN as well, error > maxError is false for NaN, so the
			// loop stops.
			if (Double.isNaN(error)) { //recompute once if the error came out as NaN
				error = trainingMethod.computeSequenceError(neuralNetwork,trainingSet);
			}
			System.out.println("Epoch #"+actualTrainingEpochs+" Error:"+error);
			actualTrainingEpochs++;
			System.out.println("MSSE after epoch "+actualTrainingEpochs+": "+error);

		} while (error> maxError && actualTrainingEpochs < maxTrainingEpochs);
	}

	@Override
	public boolean load(InputStream input) {
		return neuralNetwork.load(input);
	}
	@Override
	public boolean save(OutputStream output) {
		return neuralNetwork.save(output);
	}
	
	public void setMaxError(double maxError) {
		this.maxError = maxError;
	}
	
	@Override
	public void setMaxTrainingEpochs(int max) {
		this.maxTrainingEpochs = max;
	}
}
