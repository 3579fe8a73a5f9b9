/*
 * Turns move strings into shared Action values and converts them to and from SGF and LaTeX
 * coordinates. getInstance is the single entry point. It returns the three named constants for
 * their keywords, and it parses every other coordinate string once and caches the result, so the
 * same text always yields the same object. That lets isNone, isPass and isResign compare by
 * identity.
 */
package net.ixrovex.msproj;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Action {

	// Concurrent, because the root-parallel searches parse moves on several threads at once.
	private static final Map<String, Action> actionMap = new ConcurrentHashMap<String, Action>();
	
	// 1-based coordinates
	private char column = 'x'; // A-Z, I excluded
	private int row = 0;

	private String move;
	public static final Action NONE = new Action("NONE", 'x', 0);
	public static final Action PASS = new Action("PASS", 'x', 0);
	public static final Action RESIGN = new Action("RESIGN", 'x', 0);
	
	private Action(String move, char column, int row) {
		this.move = move;
		this.column = column;
		this.row = row;
	}
	
	/**
	 * Strings shorter than two characters become NONE. Otherwise the first character is the column
	 * and the rest is the row, so "D4" gives column 'D' and row 4, while "DX" fails to parse and
	 * yields NONE. Keys are the exact text, so "d4" is cached as a separate Action.
	 */
	public final static Action getInstance(String move) {
		if (move.length() < 2) {
			return NONE;
		}
		
		if ("NONE".equals(move)) {
			return NONE;
		}
		
		if ("PASS".equals(move)) {
			return PASS;
		}
		
		if ("RESIGN".equals(move)) {
			return RESIGN;
		}
		
		if (actionMap.containsKey(move)) {
			return actionMap.get(move);
		} else {
			try {
				char col = move.charAt(0);
				int row = Integer.valueOf(move.substring(1));
				Action action = new Action(move, col, row);
				// When two threads parse the same move, putIfAbsent keeps the first Action stored
				// and both threads return that one.
				Action cached = actionMap.putIfAbsent(move, action);
				return cached != null ? cached : action;
			} catch (NumberFormatException nfe) {
				return Action.NONE;
			}
		}
	}
	
	public char getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}
	
	public boolean isNone() {
		return this == NONE;
	}
	
	public boolean isPass() {
		return this == PASS;
	}
	
	public boolean isResign() {
		return this == RESIGN;
	}
	
	public static Action parseSGF(String sgfCoord, int boardSize) {
		if (sgfCoord.length() == 0) {
			return Action.PASS;
		}
		StringBuilder sb = new StringBuilder();
		
		//shift the SGF column number by 1 to avoid 'I'
		char column = sgfCoord.charAt(0);
		if (column >= 'i') {
			sb.append((char) (column + 1));				
		} else {
			sb.append(column);	
		}
		
		//SGF rows count down from the top, so append the row number counted from the bottom
		char row = sgfCoord.charAt(1);
		// row is a char, so this sum is an int and is appended as a number: on a 9x9 board "cc"
		// gives 9 - 'c' + 'a' = 7, producing "C7".
		sb.append(boardSize - row + 'a');
		return Action.getInstance(sb.toString().toUpperCase());
	}
		
	public String toLatex(int boardSize) {
		if (isPass() || isNone() || isResign()) {
			throw new UnsupportedOperationException("Invalid Action for toLatex() call: " + this); 
		}
		String latex = (new String(new char[]{column})).toLowerCase();
		latex += row;
		return latex;
	}
	
	public String toSGF(int boardSize) {
		if (isNone() || isResign()) {
			throw new UnsupportedOperationException("Invalid Action for toLatex() call: " + this); 
		} else if (isPass()) {
			return "";
		} else {
			char [] latex = new char[2];
			if (column >= 'J') {
				latex[0] = (char) (column - 1);
			} else {
				latex[0] = column;
			}
			// Reverses parseSGF's mapping: C7 on a 9x9 board gives 'a' + 2, so the result is "cc".
			latex[1] = (char)('a' + (boardSize-row));
			return (new String(latex)).toLowerCase();
		}
	}
	
	public String toString() {
		return move;
	}
}
