/*
 * Records one game as parallel lists in which actions.get(i) produced states.get(i), plus its
 * outcome. apply extends both lists only for valid moves and sets the result when play reaches a
 * terminal state.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class GameRecord {
	
	public static enum RESULT {X_WINS,O_WINS,TIE_GAME, IN_PROGRESS};
	private List<Action> actions;
	private List<State> states;
	private RESULT result;

	public GameRecord() {
		actions = new ArrayList<Action>();
		states = new ArrayList<State>();
		result = RESULT.IN_PROGRESS;
		// Placeholder move for the empty starting state keeps both lists equal in length.
		actions.add(Action.NONE);
		states.add(new State());
	}

	public void addState(State state) {
		states.add(state);
	}
	
	public State apply(Action action) {
		State nextState = getState().apply(action);
		// An invalid move leaves the history unchanged; INVALID's empty board is not terminal, so
		// the result stays as it was.
		if (nextState.isValid()) {
			states.add(nextState);
			actions.add(action);
		}
		
		if (nextState.isTerminal()) {
			if (nextState.isWinner(PLAYER.X))
				result = RESULT.X_WINS;
			else if (nextState.isWinner(PLAYER.O))
				result = RESULT.O_WINS;
			else
				result = RESULT.TIE_GAME;
		}
		return nextState;
	}

	public int getNumStates() {
		return states.size();
	}
	
	public RESULT getResult() {
		return result;
	}
	
	public void setResult(RESULT result) {
		this.result = result;
	}

	public State getState() {
		return states.get(states.size()-1);
	}
	
	public State getState(int index) {
		return states.get(index);
	}
	
}
