/*
 * Replaces System.in with typed lines and checks that HumanKeyboardInput returns one action per
 * valid entry, reading past a line it cannot parse.
 */
package net.ixrovex.msproj.policy;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

import net.ixrovex.msproj.Action;
import net.ixrovex.msproj.GameConfig;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;

public class HumanKeyboardInputTest {

	@Test
	public void readsEachTypedEntryWhole() {
		InputStream systemIn = System.in;
		// "d4" must give D4, so entries are not case-sensitive. "xyz" never comes back as an
		// action, since the second call already returns PASS.
		System.setIn(new ByteArrayInputStream("d4\nxyz\nPASS\nE5\nresign\n".getBytes()));
		try {
			GameConfig gameConfig = new GameConfig(9);
			GameState gameState = new GameState(gameConfig);
			HumanKeyboardInput human = new HumanKeyboardInput();
			assertEquals(Action.getInstance("D4"), human.getAction(gameConfig, gameState, Player.BLACK));
			assertEquals(Action.PASS, human.getAction(gameConfig, gameState, Player.BLACK));
			assertEquals(Action.getInstance("E5"), human.getAction(gameConfig, gameState, Player.BLACK));
			assertEquals(Action.RESIGN, human.getAction(gameConfig, gameState, Player.BLACK));
		} finally {
			// The finally block restores the real System.in even when an assertion fails, so later
			// tests read from it again.
			System.setIn(systemIn);
		}
	}
}
