/*
 * Holds the game trees of an SGF collection in the order added; board size, komi and moves come
 * only from the first tree, while toString writes every tree one after another.
 */
package net.ixrovex.msproj.sgf;

import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;

public class SGFNodeCollection {
//SGF-Collection = 1 * GameTree
	private List<SGFGameTree> gameTrees = new ArrayList<>();
	
	public void add(SGFGameTree gameTree)
	{
		gameTrees.add(gameTree);
	}
	
	public SGFGameTree getGameTree(int index)
	{
		return gameTrees.get(index);
	}
	
	public GameConfig getGameConfig()
	{
		// An empty collection throws IndexOutOfBoundsException here.
		SGFGameTree gameTree = gameTrees.get(0);
		int boardSize = gameTree.getBoardSize();
		double komi = gameTree.getKomi();
		
		return new GameConfig(boardSize, komi);
	}
	
	public int getGameTreeCount()
	{
		return gameTrees.size();
	}
	
	
	public List<Action> getMoves(int boardSize) {
		SGFGameTree gameTree = gameTrees.get(0);
		return gameTree.getMoves(boardSize);
	}
	
	public String toSGF() {
		// Builds its text from each tree's toString, not its toSGF.
		return toString();
	}
	
	@Override
	public String toString() {
		StringBuilder sbuilder = new StringBuilder();
		
		for(SGFGameTree gameTree : gameTrees)
		{
			sbuilder.append(gameTree.toString());
		}
		
		return sbuilder.toString();
	}
}
