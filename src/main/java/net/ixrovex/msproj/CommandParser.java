/*
 * Classifies one input line as a Command by an exact, case-sensitive match of its first
 * whitespace-separated word. Unknown words, null and lines with no words become INVALID. The split
 * fields are kept so the caller can read the arguments.
 */
package net.ixrovex.msproj;

import org.apache.log4j.Logger;

public class CommandParser {
	private static final Logger LOGGER = Logger.getLogger(CommandParser.class.getName());

	public static Command parse(String cmdString) {
		LOGGER.info("Parsing command: " + cmdString);
		// The null text is logged above and carried into the INVALID command.
		if (cmdString == null) {
			return new Command(Command.TYPE.INVALID, cmdString, new String[]{});
		}
		String[] cmdFields = cmdString.split("\\s+");
		// A whitespace-only line splits into no fields. A line with leading whitespace keeps an
		// empty first field instead, so " play B D4" falls through to INVALID.
		if (cmdFields.length == 0) {
			return new Command(Command.TYPE.INVALID, cmdString, new String[]{});
		}
		if ("boardsize".equals(cmdFields[0])) {
			return new Command(Command.TYPE.boardsize, cmdString, cmdFields);
		} else if ("clear_board".equals(cmdFields[0])) {
			return new Command(Command.TYPE.clear_board, cmdString, cmdFields);
		} else if ("final_status_list".equals(cmdFields[0])) {
			return new Command(Command.TYPE.final_status_list, cmdString, cmdFields);
		} else if ("genmove".equals(cmdFields[0])) {
			return new Command(Command.TYPE.genmove, cmdString, cmdFields);
		} else if ("komi".equals(cmdFields[0])) {
			return new Command(Command.TYPE.komi, cmdString, cmdFields);
		} else if ("list_commands".equals(cmdFields[0])) {
			return new Command(Command.TYPE.list_commands, cmdString, cmdFields);
		} else if ("name".equals(cmdFields[0])) {
			return new Command(Command.TYPE.name, cmdString, cmdFields);
		} else if ("play".equals(cmdFields[0])) {
			return new Command(Command.TYPE.play, cmdString, cmdFields);
		} else if ("quit".equals(cmdFields[0])) {
			return new Command(Command.TYPE.quit, cmdString, cmdFields);
		} else if ("version".equals(cmdFields[0])) {
			return new Command(Command.TYPE.version, cmdString, cmdFields);
		} else {
			return new Command(Command.TYPE.INVALID, cmdString, cmdFields);
		}
	}
}
