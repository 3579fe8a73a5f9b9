package net.ixrovex.msproj.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameState;

/**
 * <code>GameTreeNode</code> is a node of a partial game tree representing
 * non-terminal and terminal <code>GameStates</code> with <code>Actions</code>
 * determining transitions from parent to children. The resulting partial game
 * tree originates from a root node (with no parent), continues through a
 * number of child nodes and ends in terminal leaves (nodes with no children).
 */
public class GameTreeNode<T extends GameTreeNodeProperties> {
	private GameState gameState;

	private GameTreeNode<T> parent;

	/**
	 * Mappings of the choices possible from the current game state to the game
	 * state that would be achieved (called a move) when that choice is made.
	 */
	private Map<Action, GameTreeNode<T>> children = new HashMap<Action, GameTreeNode<T>>();

	private T properties;

	public GameTreeNode(GameState gameState, T properties) {
		this.gameState = gameState;
		this.properties = properties;
	}

	public void addChild(Action action, GameTreeNode<T> child) {
		children.put(action, child);
		// The child's parent link is set here; an earlier parent keeps its own entry, and a
		// repeated action replaces the previous child.
		child.parent = this;
	}

	public Set<Action> getActions() {
		// Returns the live key view of the map, not a copy.
		return children.keySet();
	}

	public GameTreeNode<T> getChild(Action action) {
		return children.get(action);
	}

	public int getNumChildren() {
		return children.size();
	}

	public GameState getGameState() {
		return gameState;
	}

	public GameTreeNode<T> getParent() {
		return parent;
	}

	public T getProperties() {
		return properties;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Terminal means no children have been added yet, not that the game state has ended.
	 */
	public boolean isTerminal() {
		return children.size() == 0;
	}
}
