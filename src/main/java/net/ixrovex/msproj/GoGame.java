/*
 * Runs a Go Text Protocol engine loop. Each non-blank input line is parsed into a Command and
 * dispatched on its type by execute. The reply is written as a line starting with "=" or "?",
 * followed by a blank line. The engine holds one GameConfig, the GameRecord of the current game
 * and a search policy: boardsize replaces both config and record, clear_board replaces only the
 * record, komi changes the config in place, and genmove and play add moves to the record. A
 * RuntimeException thrown while answering becomes a "?" reply, so one bad command does not stop
 * the loop.
 */
package net.ixrovex.msproj;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.policy.Policy;
import net.ixrovex.msproj.policy.RootParAMAF;

/**
 * A Go Text Protocol engine on standard input and output. Standard output carries the answers
 * only: whatever the game classes print goes to standard error.
 */
public class GoGame {

	public static final String VERSION = "1.0";

	private GameConfig gameConfig = new GameConfig(9);
	private GameRecord gameRecord = new GameRecord(gameConfig);
	private Policy policy = new RootParAMAF(4, 1000);

	public static void main(String[] args) throws IOException {
		PrintStream gtpOut = System.out;
		// The real standard output is kept for the protocol before System.out is pointed at
		// standard error, so that prints from other classes cannot mix into the answers.
		System.setOut(System.err);
		new GoGame().run(new BufferedReader(new InputStreamReader(System.in)), gtpOut);
	}

	public static Player getNextPlayer(Player player) {
		if (player == Player.BLACK) {
			return Player.WHITE;
		} else if (player == Player.WHITE) {
			return Player.BLACK;
		} else {
			throw new IllegalArgumentException("Invalid player: " + player);
		}
	}

	/**
	 * Answers each command line until quit or the end of input.
	 */
	public void run(BufferedReader in, PrintStream out) throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().isEmpty()) {
				continue;
			}
			Command command = CommandParser.parse(line);
			String answer;
			try {
				answer = execute(command);
			} catch (RuntimeException re) {
				answer = "? " + re.getMessage();
			}
			// The blank line after each answer ends it for the controller; GoGameTest splits the
			// output on it.
			out.print(answer + "\n\n");
			out.flush();
			// Quit is answered before the loop returns, so the controller still receives its "=".
			if (command.getType() == Command.TYPE.quit) {
				return;
			}
		}
	}

	private String execute(Command command) {
		switch (command.getType()) {
		case boardsize:
			int size = command.getIntField(1);
			// A size outside 1 to 25 is refused and the current config and record stay as they
			// were.
			if (size < 1 || size > 25) {
				return "? unacceptable size";
			}
			gameConfig = new GameConfig(size);
			// The record is rebuilt from the new config so that the next game is played on the new
			// size.
			gameRecord = new GameRecord(gameConfig);
			return "=";
		case clear_board:
			// The config is kept, so a komi set earlier still applies to the new game.
			gameRecord = new GameRecord(gameConfig);
			return "=";
		case komi:
			gameConfig.setKomi(command.getDoubleField(1));
			return "=";
		case final_status_list:
			// trim removes the space after "=" when no vertices are listed, so an empty list is
			// answered as "=".
			return ("= " + listStones(command.getStringField(1))).trim();
		case genmove:
			Player player = parseColor(command.getStringField(1));
			Action action = policy.getAction(gameConfig, gameRecord.getGameState(), player);
			// The chosen action is reported only if the record accepts it; a refused move gives "?
			// illegal move" and leaves the record unchanged.
			return gameRecord.play(player, action) ? "= " + action : "? illegal move";
		case play:
			Player color = parseColor(command.getStringField(1));
			// Upper-casing lets "c3" parse the same way as "C3".
			String vertex = command.getStringField(2).toUpperCase();
			return gameRecord.play(color, Action.getInstance(vertex)) ? "=" : "? illegal move";
		case list_commands:
			StringBuilder commands = new StringBuilder("=");
			for (Command.TYPE type : Command.TYPE.values()) {
				if (type != Command.TYPE.INVALID) {
					// The first name follows "=" after a space and each later name goes on its own
					// line, in the declaration order of Command.TYPE, for example "=
					// boardsize\nclear_board".
					commands.append(commands.length() == 1 ? " " : "\n").append(type);
				}
			}
			return commands.toString();
		case name:
			return "= " + policy.getName();
		case version:
			return "= " + VERSION;
		case quit:
			return "=";
		default:
			return "? unknown command";
		}
	}

	private static Player parseColor(String color) {
		// Matching is case-insensitive, so "B" and "White" both work. Any other text throws, and
		// run turns the exception into "? invalid color".
		String lowerCase = color.toLowerCase();
		if ("b".equals(lowerCase) || "black".equals(lowerCase)) {
			return Player.BLACK;
		} else if ("w".equals(lowerCase) || "white".equals(lowerCase)) {
			return Player.WHITE;
		}
		throw new IllegalArgumentException("invalid color");
	}

	/**
	 * The scoring counts every stone as alive, so alive lists every stone and dead and seki none.
	 */
	private String listStones(String status) {
		List<String> vertices = new ArrayList<String>();
		if ("alive".equals(status)) {
			GameBoard gameBoard = gameRecord.getGameState().getGameBoard();
			for (int row = 0; row < gameBoard.getSize(); row++) {
				for (int col = 0; col < gameBoard.getSize(); col++) {
					if (gameBoard.getSymbolAt(col, row) != GameBoard.EMPTY_INTERSECTION) {
						vertices.add(GameBoard.getCoordinate(col, row));
					}
				}
			}
		}
		return String.join(" ", vertices);
	}
}
