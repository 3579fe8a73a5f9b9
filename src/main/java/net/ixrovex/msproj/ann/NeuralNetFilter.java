/*
 * Declares a trainable network's operations: sizes, epoch limits, computing output, learning
 * patterns or sequences, and stream persistence that reports success as a boolean.
 */
package net.ixrovex.msproj.ann;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface NeuralNetFilter {
	
	int getActualTrainingEpochs();

	int getInputSize();

	int getMaxTrainingEpochs();

	int getOutputSize();

	boolean load(InputStream is);
	
	boolean save(OutputStream os);

	void setMaxTrainingEpochs(int maxTrainingEpochs);
	
	NNData compute(NNDataPair dataPair);

	void learnPatterns(List<NNDataPair> patterns);

	void learnSequences(List<List<NNDataPair>> sequences);
}
