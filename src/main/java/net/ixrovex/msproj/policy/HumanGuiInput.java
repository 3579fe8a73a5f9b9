/*
 * Lets a person choose moves through the Goban GUI: the board is given the current state and asked
 * repeatedly until it returns a non-null action.
 */
package net.ixrovex.msproj.policy;

import java.util.Collection;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.gui.Goban;

public class HumanGuiInput implements Policy {

	private boolean logging;

	@Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean logging) {
		this.logging = logging;
	}

	private Goban goban;

	public HumanGuiInput(Goban goban) {
		this.goban = goban;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState, Player player) {
		Action action = null;

		do {
			System.out.println(player + " to move: (Use GUI)");
			goban.setGameState(gameState);
			
			// A null result restarts the loop, which prints the prompt and pushes the state to the
			// board again.
			action = goban.getAction();
		} while (action == null);
		return action;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public int getNumStateEvaluations() {
		// Reports one evaluation per move, as no search is performed.
		return 1;
	}

	@Override
	public void setState(GameState gameState) {
		// Keeps the board display in step with the state given.
		this.goban.setGameState(gameState);
	}

	@Override
	public String getName() {
		return "HumanGUI";
	}
}
