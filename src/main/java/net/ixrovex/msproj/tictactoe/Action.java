/*
 * Describes one move as player, row and column, which policies produce and State.apply consumes.
 * The shared NONE instance marks the absent move that opens every GameRecord.
 */
package net.ixrovex.msproj.tictactoe;

import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class Action {

	/**
	 * Sentinel compared by identity in isNone, so an action built with the same values through
	 * getInstance is not NONE.
	 */
	public static final Action NONE = new Action(PLAYER.NONE, -1,-1);
	
	/*
	 * A valid action consists of row, column, and player.
	 */
	private PLAYER player;
	private int row;
	private int column;
	
	public static Action getInstance(PLAYER player, int row, int column) {
		return new Action(player,row,column);
	} 
	
	private Action(PLAYER player, int row, int column) 
	{
		this.player = player;
		this.row = row;
		this.column = column;
	}
	
	public PLAYER getPlayer(){
		return player;
	}
	
	public int getColumn(){
		return column;
	}
	
	public int getRow(){
		return row;
	}
	
	public boolean isNone(){
		return this == NONE;
	}

	public void setPlayer(PLAYER player) {
		this.player = player;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setColumn(int column) {
		this.column = column;
	}
	
	public String toString() {
		return player + "(" + row + ", " + column + ")";
	}
}
