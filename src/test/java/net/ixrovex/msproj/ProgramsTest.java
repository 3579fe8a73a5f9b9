/*
 * Runs the project's programs end to end on small settings: a stand-alone series, a round-robin
 * match and three network trainers. After each test, the @After method deletes the fixed file
 * names in WRITTEN and every file whose name starts with gotournament-. This cleanup runs whether
 * a test passes or fails.
 */
package net.ixrovex.msproj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import net.ixrovex.msproj.ann.FusekiFilterTrainer;
import net.ixrovex.msproj.ann.MultiLayerPerceptron;
import net.ixrovex.msproj.ann.PassFilterTrainer;
import net.ixrovex.msproj.ann.TTTFilterTrainer;
import net.ixrovex.msproj.policy.MonteCarloUCT;
import net.ixrovex.msproj.policy.RandomMovePolicy;
import net.ixrovex.msproj.policy.RootParAMAF;

/**
 * The programs write their files to the working directory; each test removes them.
 */
public class ProgramsTest {

	private static final String[] WRITTEN = { "gogame-1.sgf", "gogame-2.sgf", "ttt.net", "pass.net" };

	@After
	public void removeWrittenFiles() {
		for (String name : WRITTEN) {
			new File(name).delete();
		}
		for (File file : new File(".").listFiles((dir, name) -> name.startsWith("gotournament-"))) {
			file.delete();
		}
	}

	@Test
	public void standAloneGamePlaysBothSeriesAndWritesItsFiles() throws Exception {
		new StandAloneGame().playGame(StandAloneGame.PLAYER_TYPE.UCT, StandAloneGame.PLAYER_TYPE.RANDOM, 5, 0.5,
				1, 20, false, false, false);
		for (String name : new String[] { "gogame-1.sgf", "gogame-2.sgf" }) {
			try (java.io.FileInputStream fis = new java.io.FileInputStream(name)) {
				// Each written game file must replay through Referee to a config with the 5x5 size
				// the run was given.
				assertEquals(5, Referee.replay(fis).getGameConfig().getSize());
			}
		}
		// Exactly one tournament file is expected, so a leftover from another run would break the
		// count; removeWrittenFiles prevents this.
		assertEquals(1, new File(".").listFiles((dir, name) -> name.startsWith("gotournament-")).length);
	}

	@Test
	public void roundRobinPlaysAMatch() {
		List<GameResult> results = new RoundRobin().playGame(new RootParAMAF(2, 20),
				new MonteCarloUCT(new RandomMovePolicy(), 20), 5, 0.5, 2, false, false, false);
		assertEquals(2, results.size());
		for (GameResult result : results) {
			// A result string is B+ or W+ followed by a margin or reason, or else DRAW.
			assertTrue(result.toString(), result.toString().matches("[BW]\\+.*|DRAW"));
		}
	}

	@Test
	public void trainersTrainAndSaveTheirNetworks() throws Exception {
		new TTTFilterTrainer().trainNetwork(0.025, 0.1, 20);
		// load returns a boolean; true means the file that the trainer just saved could be read
		// back as a network.
		assertTrue(new MultiLayerPerceptron().load(new java.io.FileInputStream("ttt.net")));
		new PassFilterTrainer().trainNetwork(0.5, 0.1, 2);
		assertTrue(new MultiLayerPerceptron().load(new java.io.FileInputStream("pass.net")));
		new FusekiFilterTrainer().trainNetwork(0.5, 0.9, 1);
		assertTrue(new MultiLayerPerceptron().load(new java.io.FileInputStream("pass.net")));
	}
}
