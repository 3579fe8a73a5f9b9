package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

/**
 * Generates valid moves from the given state for Player color.
 * Uses a GameState object to obtain list of available intersections
 * and performs rules enforcement using rules applied when game
 * is actually played.
 */
public class ValidMoveGenerator implements ActionGenerator {

	@Override
	public List<Action> getActions(GameConfig gameConfig, GameState gameState, Player color, int nMoves) {
		// Delegates with an empty prohibited list, so PASS and every legal point are eligible.
		return getActions(gameConfig, gameState, new ArrayList<Action>(), color, nMoves);
	}
	
	@Override
	public List<Action> getActions(GameConfig gameConfig, GameState gameState, Collection<Action> prohibitedMoves, Player color, int nMoves) {
		List<Action> validMoves = new ArrayList<Action>();
		
		// A terminal state yields an empty list, with not even PASS.
		if (gameState.isTerminal()) {
			return validMoves;
		}
		
		// Trial stones go on a copy so the caller's state is left unchanged.
		GameState gameStateCopy = new GameState(gameState);
		List<String> emptyCoordinates = gameStateCopy.getEmptyCoords();
		
		if (!prohibitedMoves.contains(Action.PASS)){
			validMoves.add(Action.PASS);
		}
		
		while (emptyCoordinates.size() > 0) {
			// Coordinates are taken from the end of the list, so moves follow PASS in reverse
			// getEmptyCoords order.
			Action nextMove = Action.getInstance(emptyCoordinates.remove(emptyCoordinates.size()-1));

			if (!prohibitedMoves.contains(nextMove)) {
				if (gameStateCopy.playStone(color, nextMove)) {
					validMoves.add(nextMove);
					// After a successful trial, the copy is rebuilt so the next move is tested
					// against the original position.
					gameStateCopy = new GameState(gameState);
				}
			}
		}
		return validMoves;
	}

}
