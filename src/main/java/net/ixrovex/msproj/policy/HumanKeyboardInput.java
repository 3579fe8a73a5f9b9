/*
 * Reads moves typed on standard input, one line per move, and turns each into an Action, prompting
 * again until the entry parses to a real move. The four-argument form also re-prompts while the
 * move is in the prohibited collection.
 */
package net.ixrovex.msproj.policy;

import java.io.IOException;
import java.util.Collection;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

public class HumanKeyboardInput implements Policy {

	private boolean logging = false;
	
	@Override
	public boolean isLogging() {
		return logging;
	}

	@Override
	public void setLogging(boolean logging) {
		this.logging = logging;
	}
	
	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState, Player player) {
		// Each attempt reads one whole line, such as D4, PASS or RESIGN.
		Action action = null;
		String input = "";

		// The loop repeats while action is null: reading or parsing threw, or the entry was not a
		// move.
		do {
			try {
				System.out.println(player + " to move: (enter coord or PASS/RESIGN)");

				StringBuilder line = new StringBuilder();
				int nextByte;
				// Bytes are read until a newline or end of stream, each cast to one char, so the
				// newline itself is never kept.
				while ((nextByte = System.in.read()) != -1 && nextByte != '\n') {
					line.append((char) nextByte);
				}

				// trim drops a trailing carriage return and spaces, and upper-casing lets 'd4' or
				// 'pass' match.
				input = line.toString().trim().toUpperCase();

				action = Action.getInstance(input);
				
				if (action.isNone()){
					action = null;
					System.out.println("'"
							+ input
							+ "' is not a valid move.  Please enter a coordinate (A1-T19) or 'PASS'.");
					System.out.println(gameState);
				}
			} catch (IOException ioe) {
				System.out.println("IOException: " + ioe.getMessage());
			} catch (IllegalArgumentException iae) {
				// Parsing errors land here with action still null, so the loop prompts again.
				System.out.println("IllegalArgumentException - '" + input
						+ "' is not a valid action or coordinate.");
			}
		} while (action == null);
		return action;
	}

	@Override
	public Action getAction(GameConfig gameConfig, GameState gameState,
			Collection<Action> prohibitedActions, Player player) {
		Action action = getAction(gameConfig, gameState, player);

		// A prohibited move is rejected and the whole read-and-parse cycle repeats until an
		// allowed move is entered.
		if (!prohibitedActions.contains(action)) {
			return action;
		} else {
			do {
				System.out
						.println("Sorry, that action is prohibited.  Please make another move.");
				action = getAction(gameConfig, gameState, player);
			} while (prohibitedActions.contains(action));
		}
		return action;
	}

	@Override
	public int getNumStateEvaluations() {
		return 1;
	}

	@Override
	public void setState(GameState gameState) {
		//Stateless, does nothing
	}
	
	@Override
	public String getName() {
		return "HumanKeyboard";
	}


}
