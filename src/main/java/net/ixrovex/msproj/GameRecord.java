/*
 * Records a game as two parallel lists: index 0 holds the starting state paired with Action.NONE,
 * and each later index holds a move and the state it produced. play copies the latest state,
 * applies the move to the copy and appends both only if the move is accepted. The lists thus stay
 * the same length, and the turn count is one less than that length. Comments are grouped by the
 * turn count at the time they were added.
 */
package net.ixrovex.msproj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRecord {

	public enum RULES { JAPANESE, CHINESE };
	
	private List<Action> moves = new ArrayList<Action>();
	private List<GameState> gameStates = new ArrayList<GameState>();
	private Map<Integer, List<String>> comments = new HashMap<Integer, List<String>>();
	private RULES rules = RULES.CHINESE;
	
	private GoPlayer playerBlack;
	private GoPlayer playerWhite;

	public GameRecord(GameConfig gameConfig) {
		gameStates.add(new GameState(gameConfig));
		moves.add(Action.NONE);
	}
	
	/**
	 * Copies each state but reuses the Action objects; comments, rules and players are not copied
	 * and start at their defaults.
	 */
	public GameRecord(GameRecord that) {
		for (GameState gameState : that.gameStates) {
			gameStates.add(new GameState(gameState));
		}

		for (Action action : that.moves) {
			moves.add(action);
		}
	}
	
	public void addComment(String comment) {
		// Keyed by the current turn count, so a comment added right after move 3 is stored under
		// 3, next to the state that move produced.
		if (comments.containsKey(getNumTurns())) {
			comments.get(getNumTurns()).add(comment);
		} else {
			List<String> newComments = new ArrayList<String>();
			newComments.add(comment);
			comments.put(getNumTurns(), newComments);
		}
	}
	
	/**
	 * An unknown turn gives a new empty list; a known turn gives a read-only view.
	 */
	public List<String> getComments(Integer turn) {
		if (comments.containsKey(turn)) {
			return Collections.unmodifiableList(comments.get(turn));
		} else {
			return new ArrayList<String>(0);
		}
	}
	
	public GameConfig getGameConfig() {
		return gameStates.get(0).getGameConfig();
	}

	public GameState getGameState() {
		return gameStates.get(getNumTurns());
	}
	
	public GameState getGameState(Integer turn) {
		return gameStates.get(turn);
	}
	
	public Action getMove(int turn) {
		return moves.get(turn);
	}
	
	public int getNumTurns() {
		return gameStates.size() - 1;
	}
	
	public Player getPlayerToMove(int turn) {
		return gameStates.get(turn).getPlayerToMove();
	}
	
	public Player getPlayerToMove() {
		return gameStates.get(getNumTurns()).getPlayerToMove();
	}
	
	public GameResult getResult() {
		return gameStates.get(getNumTurns()).getResult();
	}
	
	public RULES getRules() {
		return rules;
	}
	
	public boolean isFinished() {
		return gameStates.get(getNumTurns()).isTerminal();
	}
	
	/**
	 * Returns false and changes nothing when the game is finished or the move is rejected; both
	 * cases print a message to standard output.
	 */
	public boolean play(Player player, Action action) {
		if (isFinished()) {
			System.out.println("Unable to play " + action + " as " + player + " because the game is finished.");
			return false;
		}

		GameState nextState = new GameState(gameStates.get(getNumTurns()));
		if (nextState.playStone(player, action)) {
			gameStates.add(nextState);
			moves.add(action);
		} else {
			System.out.println("Invalid move by " + player + ": " + action);
			return false;
		}
		
		return true;
	}
	
	public void setPlayer(Player player, String name, String country, String rank) {
		if (player == Player.BLACK) {
			playerBlack = new GoPlayer();
			playerBlack.setName(name);
			playerBlack.setRank(rank);
			playerBlack.setCountry(country);
		}
		else if (player == Player.WHITE) {
			playerWhite = new GoPlayer();
			playerWhite.setName(name);
			playerWhite.setRank(rank);
			playerWhite.setCountry(country);
		} else {
			throw new RuntimeException("Invalid color: " + player);
		}
	}
}
