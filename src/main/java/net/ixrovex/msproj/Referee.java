/*
 * Runs games between two policies, one per colour, and rebuilds a game from SGF text. play asks
 * the policy of the player to move for an Action, applies it to a GameRecord, and passes the new
 * GameState to that policy and to an optional spectator board until the record is finished. It can
 * then save the game through SGFWriter. Both policies must be set through setPolicy before play is
 * called.
 */
package net.ixrovex.msproj;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixrovex.msproj.gui.Goban;
import net.ixrovex.msproj.policy.HumanGuiInput;
import net.ixrovex.msproj.policy.Policy;
import net.ixrovex.msproj.sgf.SGFLexer;
import net.ixrovex.msproj.sgf.SGFNodeCollection;
import net.ixrovex.msproj.sgf.SGFParser;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class Referee {
	private Policy blackPolicy;
	private Policy whitePolicy;

	/**
	 * Player does not override equals, so these checks compare identity; Player.NONE or null
	 * throws.
	 */
	public Policy getPolicy(Player player) {
		if (Player.BLACK.equals(player)) {
			return blackPolicy;
		} else if (Player.WHITE.equals(player)) {
			return whitePolicy;
		} else
			throw new IllegalArgumentException(
					"Player must be one of {Player.WHITE, Player.BLACK}.");
	}

	public void setPolicy(Player player, Policy policy) {
		if (Player.BLACK.equals(player)) {
			this.blackPolicy = policy;
		} else if (Player.WHITE.equals(player)) {
			this.whitePolicy = policy;
		} else
			throw new IllegalArgumentException(
					"Player must be one of {Player.WHITE, Player.BLACK}.");
	}

	/**
	 * Lexes and parses the SGF with ANTLR and builds a record from the parsed config. It then
	 * replays each move for whoever the record says is to move, without checking the boolean that
	 * play returns.
	 */
	public static GameRecord replay(final InputStream sgfInputStream)
			throws IOException, RecognitionException {
		ANTLRInputStream stream = new ANTLRInputStream(sgfInputStream);
		SGFLexer lexer = new SGFLexer(stream);
		CommonTokenStream tokens = new CommonTokenStream(lexer);

		SGFParser parser = new SGFParser(tokens);

		SGFNodeCollection nodeCollection = parser.collection();
		GameConfig gameConfig = nodeCollection.getGameConfig();
		GameRecord gameRecord = new GameRecord(gameConfig);

		for (Action action : nodeCollection.getMoves(gameConfig.getSize())) {
			gameRecord.play(gameRecord.getPlayerToMove(), action);
		}

		return gameRecord;
	}
	
	public GameResult play(GameConfig gameConfig, int gameNo, boolean showSpectatorBoard, boolean logGameRecord) {
		GameRecord gameRecord = new GameRecord(gameConfig);
		GameState initialGameState = gameRecord.getGameState(gameRecord.getNumTurns());
		// Both policies start from the same initial state each game; after that, a policy is only
		// updated after its own accepted move.
		blackPolicy.setState(initialGameState);
		whitePolicy.setState(initialGameState);

		Goban spectatorBoard;

		// A human GUI player already has its own board, so no spectator board is opened, whatever
		// showSpectatorBoard says.
		if (blackPolicy instanceof HumanGuiInput
				|| whitePolicy instanceof HumanGuiInput) {
			System.out.println("Human is controlling the game board GUI.");
			spectatorBoard = null;
		} else if (showSpectatorBoard) {
			System.out.println("Starting game board GUI in spectator mode.");
			spectatorBoard = new Goban(gameConfig, null, "Game #" + gameNo);
		} else {
			spectatorBoard = null;
		}

		try {
			while (!gameRecord.isFinished()) {
				GameState gameState = gameRecord.getGameState(gameRecord
						.getNumTurns());
				Player playerToMove = gameRecord.getPlayerToMove();

				Policy policy = getPolicy(playerToMove);
				Action action = policy.getAction(gameConfig, gameState,
						playerToMove);
				// Only an accepted move is sent to the mover's policy and to the board; after a
				// rejection the loop simply runs again.
				if (gameRecord.play(playerToMove, action)) {
					GameState nextState = gameRecord.getGameState(gameRecord
							.getNumTurns());
					policy.setState(nextState);
					if (spectatorBoard != null)
						spectatorBoard.setGameState(nextState);
				} else {
					System.out.println("Move rejected - try again.");
				}

				// This prints the state from before the move, and only when the mover's policy has
				// logging on.
				if (policy.isLogging()) {
					System.out.println(gameState);
				}
			}
		} catch (Exception ex) {
			// Any exception ends the game as VOID, and no SGF file is written for it.
			System.out
					.println("Game halted early due to the following Exception:");
			ex.printStackTrace();
			return GameResult.VOID;
		}

		GameResult result = gameRecord.getResult();

		System.out.println("Game over.  Result: " + result);

		if (logGameRecord) {
			try {
				// For game 3 this is gogame-3.sgf in the working directory. A failure to open the
				// file lands in the outer catch.
				File sgfFile = new File("gogame-" + gameNo + ".sgf");
				FileOutputStream fos = new FileOutputStream(sgfFile);

				try {
					SGFWriter.write(fos, gameRecord);
					System.out.println("Game saved as "
							+ sgfFile.getAbsolutePath());
				} finally {
					try {
						fos.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}

				}
			} catch (IOException ioe) {
				System.out.println("Unable to save game file due to IOException: "
								+ ioe.getMessage());
			}
		}

		return result;
	}
	
}
