/*
 * Builds a fully connected feedforward network from a list of layer sizes and maps its first and
 * last layers to the base class's input and output. The constructor creates neurons layer by
 * layer, with tanh in every layer before the last and sigmoid in the last. It records their ids in
 * Layer objects and connects each neuron to every neuron of the previous layer with weight 0.0,
 * plus an optional bias connection. setInput and getOutput translate between arrays and neurons
 * through these ids. load and save round-trip the network as JAXB XML, and load copies the read
 * network's state into this instance.
 */
package net.ixrovex.msproj.ann;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import net.ixrovex.msproj.ann.math.ActivationFunction;
import net.ixrovex.msproj.ann.math.Sigmoid;
import net.ixrovex.msproj.ann.math.Tanh;

@XmlRootElement
public class MultiLayerPerceptron extends FeedforwardNetwork {
	
	private boolean biased;
	/**
	 * Input layer first, output layer last; each holds neuron ids that getNeuron resolves.
	 */
	private Layer[] layers;
	
	/**
	 * The smallest legal shape, one input and one output without bias, for instances that load
	 * then fills.
	 */
	public MultiLayerPerceptron() {
		this(false, 1, 1);
	}
	
	public MultiLayerPerceptron(boolean biased, int... layerSizes) {
		super(biased);
		int numLayers = layerSizes.length;
		
		//specifying 1 or more hidden layers is required
		if (numLayers < 2)
			throw new IllegalArgumentException("# of layers must be >= 2");
		
		layers = new Layer[numLayers];
		
		//construct and connect the neurons for each layer
		for (int layerIndex = 0; layerIndex < numLayers; layerIndex++) {
			int layerSize = layerSizes[layerIndex];
			if (layerSize < 1)
				throw new IllegalArgumentException("Layer size must be >= 1");
			Layer newLayer;
			//TODO allow specification of activation function for ALL layers
			if (layerIndex == numLayers-1) {
				newLayer = createNewLayer(layerIndex, layerSize, Sigmoid.function);
			} else {
				newLayer = createNewLayer(layerIndex, layerSize, Tanh.function);
			}

			// Example: sizes 81, 18 and 1 with bias give 81*18 + 18*1 = 1476 connections between
			// layers plus 18 + 1 = 19 bias connections.
			if (layerIndex > 0) {
				Layer prevLayer = layers[layerIndex-1];
				for (int j = 0 ; j < newLayer.size(); j++) {
					if (biased) {
						createBiasConnection(newLayer.getNeuronId(j), 0.0);
					}

					for (int i = 0; i < prevLayer.size(); i++) {
						addConnection(new Connection(prevLayer.getNeuronId(i),
														newLayer.getNeuronId(j),
														0.0));
					}
				}
			}				
		}
	}

	/**
	 * Stores the layer in layers before filling it, and passes createNeuron whether this is the
	 * input layer.
	 */
	private Layer createNewLayer(int layerIndex, int layerSize, ActivationFunction afunc) {
		Layer layer = new Layer(layerSize);
		layers[layerIndex] = layer;

		for (int n = 0; n < layerSize; n++) {
			Neuron neuron = createNeuron(layerIndex == 0, afunc);	
			layer.setNeuronId(n, neuron.getId());
		}
		
		return layer;
	}
	@XmlElement
	public Layer[] getLayers() {
		return layers;
	}

	@Override
	protected double[] getOutput() {
		// Each value is the output neuron's activation function applied to its accumulated input.
		Layer outputLayer = layers[layers.length-1];
		double[] output = new double[outputLayer.size()];
		for (int n = 0 ; n < outputLayer.size(); n++) {
			output[n] = getNeuron(outputLayer.getNeuronId(n)).getOutput();
		}
		return output;
	}

	@Override
	public Neuron[] getOutputNeurons() {
		Layer outputLayer = layers[layers.length-1];
		Neuron[] outputNeurons = new Neuron[outputLayer.size()];
		for (int i = 0 ; i < outputLayer.size(); i++) {
			outputNeurons[i] = getNeuron(outputLayer.getNeuronId(i));
		}		
		return outputNeurons;
	}
	
	@Override
	protected void setInput(double[] input) {
		// Input n goes to the nth input neuron; an array shorter than the layer throws
		// ArrayIndexOutOfBoundsException, and extra entries are ignored.
		Layer inputLayer = layers[0];
		for (int n = 0 ; n < inputLayer.size(); n++) {
			try { 
				getNeuron(inputLayer.getNeuronId(n)).setInput(input[n]);
			} catch (NullPointerException npe) {
				npe.printStackTrace();
			}
		}
	}
	
	/**
	 * Used by JAX-B deserialization.
	 * @param layers
	 */
	public void setLayers(Layer[] layers) {
		this.layers = layers;
	}
	
	@Override
	public boolean load(InputStream is) {
		try {
			// A new instance is unmarshalled and its state copied into this one, so existing
			// references to this network stay valid.
			JAXBContext jc = JAXBContext.newInstance(MultiLayerPerceptron.class);
			Unmarshaller u = jc.createUnmarshaller();
			// DTDs and external entities are not resolved while reading
			XMLInputFactory xif = XMLInputFactory.newInstance();
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			MultiLayerPerceptron mlp = (MultiLayerPerceptron) u.unmarshal(xif.createXMLStreamReader(is));
			super.setActivationFunction(mlp.getActivationFunction());
			super.setName(mlp.getName());
			// A biased network's bias unit is neuron 0, as when it was built; the new unit keeps
			// the constant input that is not saved.
			super.setNeurons(new Neuron[0]);
			super.setBiased(false);
			super.setBiased(mlp.isBiased());
			Neuron[] neurons = mlp.getNeurons();
			if (mlp.isBiased()) {
				neurons[0] = getNeuron(0);
			}
			super.setConnections(mlp.getConnections());
			super.setNeurons(neurons);
			this.biased = mlp.biased;
			this.layers = mlp.layers;
			// Malformed XML or a JAXB failure prints a stack trace and returns false instead of
			// throwing.
			return true;
		} catch (JAXBException je) {
			je.printStackTrace();
		} catch (XMLStreamException xse) {
			xse.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean save(OutputStream os) {
		try {
			JAXBContext jc = JAXBContext.newInstance(MultiLayerPerceptron.class);
			Marshaller m = jc.createMarshaller();
			// Writes indented XML; a JAXB failure is printed and reported as false.
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.marshal(this, os);
			return true;
		} catch (JAXBException je) {
			je.printStackTrace();
		}
		return false;
	}
}
