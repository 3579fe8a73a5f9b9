package net.ixrovex.msproj.tictactoe;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists one action for each empty square, for the player to move.
 */
public class MoveGenerator {

	public List<Action> getValidActions(State state) {
		List<Action> validActions = new ArrayList<Action>();
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (state.isEmpty(row, column)) {
					validActions.add(Action.getInstance(state.getPlayerToMove(), row, column));
				}
			}
		}
		return validActions;
	}
}
