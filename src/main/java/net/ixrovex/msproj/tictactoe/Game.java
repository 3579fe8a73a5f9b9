/*
 * Holds only the PLAYER enum shared by moves and states; NONE names no side.
 */
package net.ixrovex.msproj.tictactoe;

public class Game {

	public static enum PLAYER {X,O,NONE};
}
