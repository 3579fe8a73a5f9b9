/*
 * Picks uniformly among the moves MoveGenerator offers.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.List;

public class RandomPolicy extends Policy {

	private MoveGenerator moveGenerator = new MoveGenerator();
	
	public RandomPolicy(){
		super("Random");
	}
	
	@Override
	public Action getAction(State state) {
		List<Action> validMoves = moveGenerator.getValidActions(state);
		// Math.random() is below 1, so the truncated index stays in 0..size-1; for example, 0.99
		// with 4 moves gives 3.
		return validMoves.get((int)(Math.random()*validMoves.size()));
	}
}
