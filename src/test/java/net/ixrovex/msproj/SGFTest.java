/*
 * Checks SGF round trips. write turns a GameRecord into text through SGFWriter, and replay parses
 * that text back into a GameRecord through Referee. The tests then compare size, komi, moves,
 * board and result on both sides. Hand-written records cover escaped brackets, unknown properties,
 * brackets and parentheses inside comments, and variations. A record without SZ must fail with a
 * message that names SZ.
 */
package net.ixrovex.msproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.junit.Test;

import net.ixrovex.msproj.policy.RandomMovePolicy;
import net.ixrovex.msproj.sgf.SGFLexer;
import net.ixrovex.msproj.sgf.SGFNodeCollection;
import net.ixrovex.msproj.sgf.SGFParser;
import net.ixrovex.msproj.sgf.SGFResult;

public class SGFTest {

	static String write(GameRecord gameRecord) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		SGFWriter.write(bos, gameRecord);
		return bos.toString();
	}

	static GameRecord replay(String sgf) throws Exception {
		return Referee.replay(new ByteArrayInputStream(sgf.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void replaysAWrittenGameToTheSameBoard() throws Exception {
		GameConfig gameConfig = new GameConfig(9);
		GameRecord gameRecord = new GameRecord(gameConfig);
		RandomMovePolicy policy = new RandomMovePolicy();
		// A random game is played until the record reports it finished, and every move must be
		// accepted.
		while (!gameRecord.isFinished()) {
			Player player = gameRecord.getPlayerToMove();
			assertTrue(gameRecord.play(player, policy.getAction(gameConfig, gameRecord.getGameState(), player)));
		}
		String sgf = write(gameRecord);
		// The header is written in the order FF, GM, SZ, KM, RE, and the first move is Black's.
		assertTrue(sgf, sgf.startsWith("(;FF[4]GM[1]SZ[9]KM[6.5]RE[" + gameRecord.getResult() + "];B["));
		// A finished random game ends on a pass, written as a move with an empty value.
		assertTrue(sgf.endsWith("[])"));

		GameRecord replayed = replay(sgf);
		assertEquals(9, replayed.getGameConfig().getSize());
		assertEquals(6.5, replayed.getGameConfig().getKomi(), 0.0);
		assertEquals(gameRecord.getNumTurns(), replayed.getNumTurns());
		for (int turn = 1; turn <= gameRecord.getNumTurns(); turn++) {
			assertEquals(gameRecord.getMove(turn), replayed.getMove(turn));
		}
		// Equal boards after replay show that captures and ko were reproduced move for move.
		assertEquals(gameRecord.getGameState().getGameBoard(), replayed.getGameState().getGameBoard());
		assertTrue(replayed.isFinished());
		assertEquals(gameRecord.getResult().toString(), replayed.getResult().toString());
	}

	@Test
	public void writesAResignedGameWithoutTheResignMove() throws Exception {
		GameRecord gameRecord = new GameRecord(new GameConfig(5, 0.0));
		assertTrue(gameRecord.play(Player.BLACK, Action.getInstance("C3")));
		assertTrue(gameRecord.play(Player.WHITE, Action.PASS));
		assertTrue(gameRecord.play(Player.BLACK, Action.RESIGN));
		String sgf = write(gameRecord);
		// The resignation is not written as a move; RE[W+R] carries it. C3 on a 5x5 board becomes
		// "cc": column c, and the row counted from the top is 5-3+1 = 3, also c.
		assertEquals("(;FF[4]GM[1]SZ[5]KM[0.0]RE[W+R];B[cc];W[])", sgf);
		assertEquals(2, replay(sgf).getNumTurns());

		// Reading RE[DRAW] does not make the replayed game finished. One more pass from Black ends
		// it, and the result is recounted: one black stone plus 24 empty points makes 25 against 0
		// with komi 0, so B+25.0.
		GameRecord draw = replay("(;SZ[5]KM[0]RE[DRAW];B[cc];W[])");
		assertFalse(draw.isFinished());
		assertTrue(draw.play(Player.BLACK, Action.PASS));
		assertEquals("B+25.0", draw.getResult().toString());
	}

	@Test
	public void readsHandMadeRecords() throws Exception {
		// The Java escapes produce \] and \\ in the SGF text, which are an escaped bracket and an
		// escaped backslash inside a value.
		String sgf = "(;GM[1]FF[4]\n SZ[9] KM[5.5] XY[unknown]\n"
				+ "PB[Black \\] player]C[a comment with \\] and \\\\ inside]\n"
				+ ";B[ee]\n;W[dc]C[(;not a tree)]\n;B[]\n(;W[cd];B[jj])(;W[gg]))";
		GameRecord gameRecord = replay(sgf);
		assertEquals(9, gameRecord.getGameConfig().getSize());
		assertEquals(5.5, gameRecord.getGameConfig().getKomi(), 0.0);
		// Three turns are replayed, B[ee], W[dc] and the pass B[], and no move from the bracketed
		// variations is counted.
		assertEquals(3, gameRecord.getNumTurns());
		assertEquals(Action.getInstance("E5"), gameRecord.getMove(1));
		// dc on a 9x9 board is column d, and row c is 3 from the top, so 9-3+1 = 7, giving D7.
		assertEquals(Action.getInstance("D7"), gameRecord.getMove(2));
		assertEquals(Action.PASS, gameRecord.getMove(3));
		SGFNodeCollection collection = new SGFParser(new CommonTokenStream(new SGFLexer(
				new ANTLRStringStream(sgf)))).collection();
		// The parser itself keeps both variations, and toSGF writes them back.
		assertTrue(collection.toSGF(), collection.toSGF().endsWith("(;W[cd];B[jj])(;W[gg]))"));
		assertEquals("W+T", new SGFResult("W+T").toString());

		try {
			replay("(;KM[6.5];B[aa])");
			fail("A record without SZ has no board size");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("SZ"));
		}
	}
}
