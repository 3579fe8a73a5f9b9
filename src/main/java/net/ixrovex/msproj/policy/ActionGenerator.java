/*
 * Declares how to list a player's valid actions in a state, optionally excluding prohibited ones.
 */
package net.ixrovex.msproj.policy;

import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

/**
 * Generates list of valid actions for a given state.
 */
public interface ActionGenerator {

	/**
	 * Search policies in this package pass this as maxActions when they want every valid move.
	 */
	public static final int ALL_ACTIONS = 0;
	
	public List<Action> getActions(GameConfig gameConfig, GameState gameState,
			Player player, int maxActions);

	public List<Action> getActions(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player, int maxActions);

}
