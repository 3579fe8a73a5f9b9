/*
 * Holds one simulation's start state, played moves and reward, and splits the moves by player so
 * hasPlay can tell whether a side played an action anywhere in the playout.
 */
package net.ixrovex.msproj.policy;

import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

public class Rollout {

	private GameState initialGameState;
	private List<Action> blackPlays;
	private List<Action> playout;
	private List<Action> whitePlays;
	private int reward;
	
	public Rollout(GameState initialGameState, List<Action> playout, int reward) {
		this.initialGameState = initialGameState;
		// The list reference is stored as given and the split below is made once here, so later
		// changes to it don't reach blackPlays or whitePlays.
		this.playout = playout;
		this.reward = reward;
		
		blackPlays = new ArrayList<Action>();
		whitePlays = new ArrayList<Action>();
		
		Player playerToMove = initialGameState.getPlayerToMove();
		
		List<List<Action>> plays = new ArrayList<List<Action>>();
		
		//moves alternate between players, starting with the player to move
		if (playerToMove == Player.BLACK) {
			plays.add(blackPlays);
			plays.add(whitePlays);
		} else if (playerToMove == Player.WHITE) {
			plays.add(whitePlays);
			plays.add(blackPlays);			
		} else {
			throw new RuntimeException("Invalid player: " + playerToMove);
		}
		
		// Index parity gives the mover: with Black to move, playout [a, b, c] puts a and c in
		// blackPlays and b in whitePlays.
		for (int i = 0; i < playout.size(); i++) {
			plays.get(i%2).add(playout.get(i));
		}
	}
	
	public GameState getInitialGameState() {
		return initialGameState;
	}

	public List<Action> getPlayout() {
		return playout;
	}

	public int getReward() {
		return reward;
	}
	
	public boolean hasPlay(Player player, Action action) {
		if (player == Player.BLACK) {
			return blackPlays.contains(action);
		} else if (player == Player.WHITE) {
			return whitePlays.contains(action);
		} else {
			throw new RuntimeException("Invalid player: " + player);
		}
	}
}
