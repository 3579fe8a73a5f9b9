package net.ixrovex.msproj.sgf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.ixrovex.msproj.Action;

public class SGFGameTree {
//	GameTree = "(" Sequence { GameTree } ")"
//	Sequence = Node { Node }
	private List<SGFNode> nodeSequence = new ArrayList<>();
	private List<SGFGameTree> subTrees = new ArrayList<>();
			
	public int getNodeCount()
	{
		return nodeSequence.size();
	}
	
	public List<SGFNode> getNodeSequence() {
		return Collections.unmodifiableList(nodeSequence);
	}
	
	/**
	 * Entries are copied, so later changes to the caller's list do not reach this tree.
	 */
	public void setNodeSequence(List<SGFNode> nodeSequence) {
		this.nodeSequence.clear();
		for (SGFNode node : nodeSequence) {
			this.nodeSequence.add(node);
		}
	}
	
	public void addSubTree(SGFGameTree subTree) {
		subTrees.add(subTree);
	}
	
	/**
	 *  Gets a list of moves (Actions) from the SGFGameTree assuming a square board.
	 * @return The list of Action objects parsed from this SGFGameTree.
	 */
	public List<Action> getMoves(int boardSize)
	{
		List<Action> moves = new ArrayList<>();
		SGFValue<?> sgfValue;
		// Only nodes typed as moves give actions, in sequence order. Type comes from a node's
		// first property, so a move after another property is skipped.
		for(SGFNode node : nodeSequence) {
			switch(node.getType()) {
			case MOVE_BLACK:
				sgfValue = node.getFirstValue(SGFIdentifier.MOVE_BLACK);
				break;
			case MOVE_WHITE:
				sgfValue = node.getFirstValue(SGFIdentifier.MOVE_WHITE);
				break;
			default:
				continue;
			}
			moves.add(Action.parseSGF(sgfValue.getText(), boardSize));
		}
		return moves;
	}
	
	public int getSubTreeCount() {
		return subTrees.size();
	}
	
	/**
	 * Returns the SZ (size) value of the first node of type SGFNode.TYPE.ROOT.
	 */
	public int getBoardSize()
	{
		// The first ROOT node decides; if it lacks SZ, getFirstValue throws rather than trying
		// later nodes.
		for(SGFNode node : nodeSequence) {
			SGFNode.TYPE nodeType = node.getType();
			switch(nodeType) {
			case ROOT:
				// Non-numeric text such as "nineteen" throws NumberFormatException; "19" gives 19.
				return Integer.valueOf(node.getFirstValue(SGFIdentifier.SIZE).getText());
			}
		}
		throw new RuntimeException("Cannot get board size: SGFNode with identifier SZ was not found in any nodeSequence of type ROOT.");
	}
	
	/**
	 * Returns the KM (komi) value of the first node of type SGFNode.TYPE.ROOT.
	 */
	public double getKomi()
	{
		for(SGFNode node : nodeSequence) {
			SGFNode.TYPE nodeType = node.getType();
			switch(nodeType) {
			case ROOT:
				// A ROOT without KM gets 0.0 from getFirstValue, so the exception below arises
				// only when no ROOT node exists.
				return Double.parseDouble(node.getFirstValue(SGFIdentifier.KOMI).getText());
			}
		}
		throw new RuntimeException("Cannot get board size: SGFNode with identifier KM was not found in any nodeSequence of type ROOT.");
	}
	
//	GameTree = "(" Sequence { GameTree } ")"
//	Sequence = Node { Node }
	public String toSGF() {
		StringBuilder sgfFormatString = new StringBuilder("(");
		for (SGFNode node : nodeSequence) {
			sgfFormatString.append(node.toSGF());
		}
		for (SGFGameTree subTree : subTrees) {
			sgfFormatString.append(subTree.toSGF());
		}
		sgfFormatString.append(")");
		return sgfFormatString.toString();
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("(");
		for(SGFNode node : nodeSequence) {
			stringBuilder.append(node.toString());
		}
		for (SGFGameTree subTree : subTrees) {
			stringBuilder.append(subTree.toString());
		}
		stringBuilder.append(")");
		
		return stringBuilder.toString();
	}
}
