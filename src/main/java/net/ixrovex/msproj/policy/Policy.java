package net.ixrovex.msproj.policy;

import java.util.Collection;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

/**
 * Common interface for move-choosing strategies. The prohibited-actions form lets callers exclude
 * actions, such as ones already explored.
 */
public interface Policy {
	//get a single action
	Action getAction(GameConfig gameConfig, GameState gameState, Player player);

	//get a single action, but provide a list of prohibited actions
	Action getAction(GameConfig gameConfig, GameState gameState, Collection<Action> prohibitedActions, Player player);
	
	String getName();

	int getNumStateEvaluations();
	
	void setState(GameState gameState);

	boolean isLogging();
	
	void setLogging(boolean isLogging);
}
