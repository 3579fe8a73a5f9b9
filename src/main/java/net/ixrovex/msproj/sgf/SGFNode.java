/*
 * Models one SGF node as an ordered list of properties, labelled by its first property: B or W
 * marks a move, C a comment, anything else the root, and a node with no property stays EMPTY.
 * SGFGameTree reads that label to pick moves and settings, then calls getFirstValue.
 */
package net.ixrovex.msproj.sgf;

import java.util.ArrayList;
import java.util.List;

public class SGFNode {
	public static enum TYPE {
		ROOT,
		MOVE_BLACK,
		MOVE_WHITE,
		EMPTY,
		COMMENT;
	}
	
//	GameTree = "(" Sequence { GameTree } ")"
//	Sequence = Node { Node }
	private List<SGFProperty> properties = new ArrayList<SGFProperty>();
	private TYPE type;
	
//	Node = ";" { Property }
	public SGFNode() {
		this.type = TYPE.EMPTY;
	}
	
	public void addProperty(SGFProperty property)
	{
		// Only the first property decides the type, so a node that starts with C stays COMMENT
		// even if it also holds B.
		if (properties.size() == 0)
		{
			SGFIdentifier sgfIdent = property.getIdentifier();
			if (sgfIdent == SGFIdentifier.MOVE_BLACK) {
				type = TYPE.MOVE_BLACK;
			}
			else if (sgfIdent == SGFIdentifier.MOVE_WHITE) {
				type = TYPE.MOVE_WHITE;
			}
			else if (sgfIdent == SGFIdentifier.COMMENT) {
				type = TYPE.COMMENT;
			}
			else
				type = TYPE.ROOT;
		}
		properties.add(property);
	}
	
	public int getPropertyCount()
	{
		return properties.size();
	}
	
	public TYPE getType() {
		return type;
	}
	
	public SGFValue<?> getFirstValue(SGFIdentifier identifier)
	{
		for (int i = 0; i < properties.size(); i++)
		{
			// Matching is by reference, which works because SGFIdentifier has one object per text.
			if (identifier == properties.get(i).getIdentifier())
				return properties.get(i).getValues().get(0);
		}
		// A missing KM falls back to 0.0 instead of failing, while any other missing property
		// throws.
		if (identifier == SGFIdentifier.KOMI)
		{
			System.out.println("This node does not contain " + identifier + ", using default value 0.0.");
			return new SGFValue<Double>(0.0); //default KM
		}
		else
			throw new RuntimeException("SGFNode does not contain a property with identifier '"+identifier+"'");
	}
	
	public String toSGF() {
		if (properties.size() == 0)
			throw new RuntimeException("SGFNode contains no properties");

		SGFProperty firstProp = properties.get(0);
		String sgfFormatString =  ";" + firstProp.toSGF();
		for (int i = 1; i < properties.size(); i++) {
			sgfFormatString += properties.get(i).toSGF();
		}
		return sgfFormatString;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(";");
		for (SGFProperty property : properties)
		{
			stringBuilder.append(property.toString());
		}
		return stringBuilder.toString();
	}
}
