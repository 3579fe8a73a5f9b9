/*
 * Picks random legal moves for the side to move, drawing from the valid move list without
 * replacement and skipping passes while not winning and moves that fill the player's own eye. When
 * nothing qualifies it returns PASS, or NONE if PASS is prohibited, so callers always get at least
 * one action.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

public class RandomMovePolicy implements Policy, ActionGenerator {

	private boolean logging = false;
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState, 
			Collection<Action> prohibitedMoves,
			Player player) {
		// getActions always returns at least one action, so get(0) has an element.
		return getActions(gameConfig, gameState, prohibitedMoves, player, 1).get(0);
	}

	@Override
	public List<Action> getActions(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedMoves, Player player, int nMoves) {
		List<Action> randomActions = new ArrayList<Action>();

		if (player != gameState.getPlayerToMove()) {
			throw new IllegalArgumentException("It is not " + player + "'s turn to move!");
		}

		GameState gameStateCopy = new GameState(gameState);

		ActionGenerator actionGenerator = new ValidMoveGenerator();
		List<Action> possibleActions = actionGenerator.getActions(gameConfig, gameStateCopy, prohibitedMoves, player, ActionGenerator.ALL_ACTIONS);

		// Computed once on the unchanged position: a pass is accepted only if the player already
		// wins as things stand.
		boolean playerIsWinning = gameState.getResult().isWinner(player);
		
		while (possibleActions.size() > 0 && randomActions.size() < nMoves) {				
			// Removing the drawn action tests each candidate at most once, so the loop ends when
			// nMoves are found or candidates run out.
			Action randomAction = possibleActions.remove((int)(Math.random()*possibleActions.size()));
			if (isValidRandomAction(randomAction, player, playerIsWinning, gameState)) {
				randomActions.add(randomAction);
			}
		}
		// This fallback PASS is returned even when the player is not winning; it gives way to NONE
		// only when PASS is prohibited.
		if (randomActions.size() == 0) {
			if (prohibitedMoves.contains(Action.PASS)) {
				randomActions.add(Action.NONE);
			} else {
				randomActions.add(Action.PASS);
			}
		}
		return randomActions;
	}

	//passing is only allowed when winning; other moves must not fill the player's own eyes
	private boolean isValidRandomAction(Action action, Player player, boolean playerIsWinning, GameState gameState) {
		if (action.isPass()) {
			return playerIsWinning;
		} else {
			return !gameState.isSelfFill(action, player);
		}
	}

	@Override
	public int getNumStateEvaluations() {
		return 0;
	}
		
	@Override
	public List<Action> getActions(GameConfig gameConfig, GameState gameState,
			Player color, int numActions) {
		return getActions(gameConfig, gameState, new ArrayList<Action>(), color, numActions);
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Player player) {
		Action randomAction = getActions(gameConfig, gameState, player, 1).get(0);
		
		// Logging happens only on this single-action path, not in getActions.
		if (logging) {
			System.out.println("Random action " + randomAction + " selected for " + player + ".");
		}
		return randomAction;
	}

	@Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean isLogging) {
		this.logging = isLogging;
	}

	@Override
	public void setState(GameState gameState) {
	}

	@Override
	public String getName() {
		return "Random";
	}
}
