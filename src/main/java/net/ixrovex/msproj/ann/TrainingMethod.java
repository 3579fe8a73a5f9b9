/*
 * Base for training strategies over a FeedforwardNetwork. Subclasses supply single-pattern, batch
 * and sequence training, error measures and backpropagation. This class provides the shared MSSE
 * error function and helpers that reset neuron gradients and connection traces.
 */
package net.ixrovex.msproj.ann;

import java.util.List;

import net.ixrovex.msproj.ann.math.ErrorFunction;
import net.ixrovex.msproj.ann.math.MSSE;

public abstract class TrainingMethod {
	/**
	 * Shared by every subclass, and used by TemporalDifference.computePatternError.
	 */
	protected final ErrorFunction errorFunction = MSSE.function;

	protected abstract void iteratePattern(FeedforwardNetwork neuralNetwork,
			NNDataPair ndPair, NNData nextReward);

	protected abstract void iteratePatterns(FeedforwardNetwork neuralNetwork,
			List<NNDataPair> trainingSet);

	protected abstract double computePatternError(
			FeedforwardNetwork neuralNetwork, List<NNDataPair> trainingSet);

	protected abstract void iterateSequences(FeedforwardNetwork neuralNetwork,
			List<List<NNDataPair>> trainingSet);

	protected abstract void backPropagate(FeedforwardNetwork neuralNetwork,
			NNData ideal);

	protected abstract double computeSequenceError(
			FeedforwardNetwork neuralNetwork, List<List<NNDataPair>> trainingSet);

	/**
	 * Needed before each backpropagation pass because TemporalDifference.backPropagate adds to the
	 * existing gradients.
	 */
	protected void zeroGradients(FeedforwardNetwork neuralNetwork) {
		for (Neuron neuron : neuralNetwork.getNeurons()) {
			neuron.setGradient(0);
		}
	}

	/**
	 * The trainers call this once at the start of each training game, so traces do not carry over
	 * between games.
	 */
	protected void zeroTraces(FeedforwardNetwork neuralNetwork) {
		for (Connection conn : neuralNetwork.getConnections()) {
			conn.setTrace(0.0);
		}
	}
}
