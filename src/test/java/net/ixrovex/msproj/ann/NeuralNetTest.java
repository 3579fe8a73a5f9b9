/*
 * Tests the network code. An XORFilter must learn the XOR truth table within a few restarts, a
 * single back-propagation call must fit one linear output, and a saved MultiLayerPerceptron must
 * load back with the same name, layers, weights and outputs.
 */
package net.ixrovex.msproj.ann;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

import net.ixrovex.msproj.ann.math.Linear;

public class NeuralNetTest {

	@Test
	public void xorFilterLearnsTheTable() {
		String[] inputs = { "x", "y" };
		String[] output = { "xor" };
		// Each row is x, y and the expected x XOR y.
		double[][] table = { { 0, 0, 0 }, { 0, 1, 1 }, { 1, 0, 1 }, { 1, 1, 0 } };
		NNDataPair[] patterns = new NNDataPair[table.length];
		for (int i = 0; i < table.length; i++) {
			patterns[i] = new NNDataPair(new NNData(inputs, new double[] { table[i][0], table[i][1] }),
					new NNData(output, new double[] { table[i][2] }));
		}
		// A run may stall in a local minimum; a fresh start from new weights gets another chance.
		XORFilter xorFilter = new XORFilter();
		xorFilter.setMaxTrainingEpochs(3000);
		double worst = 1.0;
		// worst starts at 1.0, so the first attempt always runs. Training stops as soon as all
		// four rows are within 0.3, or after 5 attempts.
		for (int attempt = 0; attempt < 5 && worst > 0.3; attempt++) {
			xorFilter.learnPatterns(Arrays.asList(patterns));
			worst = 0.0;
			for (double[] row : table) {
				// worst is the largest absolute error over the four rows.
				worst = Math.max(worst, Math.abs(row[2] - xorFilter.compute(row[0], row[1])));
			}
		}
		assertTrue("worst error " + worst, worst < 0.3);
	}

	@Test
	public void linearOutputLearnsByBackPropagation() {
		MultiLayerPerceptron network = new MultiLayerPerceptron(true, 1, 1);
		// With a Linear output, the network can produce the target value 2.
		network.getOutputNeurons()[0].setActivationFunction(Linear.function);
		NNDataPair pair = new NNDataPair(new NNData(new String[] { "x" }, new double[] { 1 }),
				new NNData(new String[] { "y" }, new double[] { 2 }));
		new BackPropagation(0.5, 0).iteratePatterns(network, Arrays.asList(pair));
		// The single pattern must be matched to within 1e-9 after that one iteratePatterns call.
		assertEquals(2.0, network.compute(new double[] { 1 })[0], 1e-9);
	}

	@Test
	public void savedNetworkLoadsBackTheSame() {
		// The first layer is given three values, matching the three-element input computed below.
		MultiLayerPerceptron saved = new MultiLayerPerceptron(true, 3, 4, 2);
		saved.setName("RoundTrip");
		saved.initWeights();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// save writes the network to the stream and returns true on success.
		assertTrue(saved.save(bos));

		MultiLayerPerceptron loaded = new MultiLayerPerceptron();
		assertTrue(loaded.load(new ByteArrayInputStream(bos.toByteArray())));
		assertEquals("RoundTrip", loaded.getName());
		assertEquals(saved.getNeurons().length, loaded.getNeurons().length);
		assertArrayEquals(saved.getLayers(), loaded.getLayers());
		assertArrayEquals(saved.getWeights(), loaded.getWeights(), 0.0);
		double[] input = { 0.5, -1, 1 };
		// Equal outputs for the same input show that the loaded network computes like the saved
		// one, beyond having equal weights.
		assertArrayEquals(saved.compute(input), loaded.compute(input), 1e-12);
	}
}
