/*
 * Drives GoGame.run with a scripted protocol session held in memory. The output is split on the
 * blank lines that end each answer, and the answers are checked one by one.
 */
package net.ixrovex.msproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class GoGameTest {

	@Test
	public void answersAShortGtpSession() throws Exception {
		// The trailing "name" command is never read, because run returns at quit, so 7 answers are
		// expected, not 8.
		String session = "boardsize 5\nplay b c3\ngenmove w\nplay b C3\nundo\nkomi x\nquit\nname\n";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		new GoGame().run(new BufferedReader(new StringReader(session)), new PrintStream(bos, true));
		String[] answers = bos.toString().split("\n\n");

		assertEquals(6 + 1, answers.length);
		assertEquals("=", answers[0]);
		assertEquals("=", answers[1]);
		String vertex = answers[2].substring(2);
		assertTrue(answers[2], answers[2].startsWith("= "));
		GameState gameState = new GameState(new GameConfig(5));
		assertTrue(gameState.playStone(Player.BLACK, Action.getInstance("C3")));
		// The vertex from genmove is not fixed, so it is checked by replaying C3 and that vertex
		// on a fresh 5x5 state.
		assertTrue(vertex, gameState.playStone(Player.WHITE, Action.getInstance(vertex)));
		assertEquals("? illegal move", answers[3]);
		assertEquals("? unknown command", answers[4]);
		// "komi x" fails to parse as a number, so only the "? " prefix is checked; the rest of the
		// message comes from the exception.
		assertTrue(answers[5].startsWith("? "));
		assertEquals("=", answers[6]);
	}
}
