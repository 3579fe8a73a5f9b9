/*
 * Holds one parsed GTP command: its type, the raw line, and the line split on whitespace, where
 * field 0 is the command name and arguments start at index 1.
 */
package net.ixrovex.msproj;

public class Command {
	public enum TYPE {
		boardsize,clear_board,final_status_list,genmove,INVALID,komi,list_commands,name,play,quit,version
	};

	private String[] cmdFields;
	private String text;
	private TYPE type;
	
	public Command(TYPE type, String text, String[] cmdFields) {
		this.type = type;
		this.text = text;
		this.cmdFields = cmdFields;
	}

	/**
	 * Throws NumberFormatException for a non-numeric field and ArrayIndexOutOfBoundsException for
	 * an index past the last field.
	 */
	public double getDoubleField(int index) {
		return Double.valueOf(cmdFields[index]);
	}
	
	public int getIntField(int index) {
		return Integer.valueOf(cmdFields[index]);
	}
	
	public String getStringField(int index) {
		return cmdFields[index];
	}
	
	public String getText() {
		return text;
	}
	
	public Command.TYPE getType() {
		return type;
	}
	
	public String toString() {
		return "[" + type.toString() + "] " + text;
	}
}
