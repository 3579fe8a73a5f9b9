package net.ixrovex.msproj.ann;

/**
 * A two-input, one-output filter with two hidden units, trained by back propagation.
 */
public class XORFilter extends AbstractNeuralNetFilter implements NeuralNetFilter {

	/*
	 * Boilerplate methods and instance variables for all NeuralNetFilters
	 */
	private static final int INPUT_SIZE = 2;
	private static final int OUTPUT_SIZE = 1;

	public XORFilter() {
		// The defaults are learning rate 0.8 and momentum 0.7.
		this(0.8, 0.7);
	}

	public XORFilter(double learningRate, double momentum){
		super(new MultiLayerPerceptron(true, INPUT_SIZE, 2, OUTPUT_SIZE),
				new BackPropagation(learningRate, momentum), 1000, 0.001);
		super.getNeuralNetwork().setName("XORFilter");		
	}
	
	/*
	 * Custom compute() method typesafe for the signature and identity (what it is used for)
	 * of this filter. 
	 */
	public double compute(double x, double y){
		// Returns the single output, with x as input 0 and y as input 1.
		return getNeuralNetwork().compute(new double[]{x, y})[0];
	}
	
	@Override
	public int getInputSize() {
		return INPUT_SIZE;
	}

	@Override
	public int getOutputSize() {
		return OUTPUT_SIZE;
	}
}
