/*
 * Holds an SGF point as a column character and a row character, and toString joins them back in
 * that order.
 */
package net.ixrovex.msproj.sgf;

public class SGFCoord {
	private char column, row;
	
	public SGFCoord(String coords) {
		// A null string, or one of any length but two, is rejected.
		if (coords == null || coords.length() != 2) {
			throw new IllegalArgumentException(coords);
		}
		this.column = coords.charAt(0);
		this.row = coords.charAt(1);
	}
	
	public SGFCoord(char column, char row) {
		this.column = column;
		this.row = row;
	}
	
	public char getColumn() {
		return column;
	}
	
	public char getRow() {
		return row;
	}
	
	public String toString()
	{
		return new String(new char [] {column,row});
	}
}
