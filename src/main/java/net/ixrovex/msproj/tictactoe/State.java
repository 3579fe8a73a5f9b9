/*
 * Holds a tic-tac-toe position as nine squares stored row-major plus the side to move, with X
 * moving first. apply never changes the receiver. It returns a new state with the mark placed and
 * the turn passed, or the shared INVALID instance when the move is out of turn or onto an occupied
 * square. isWinner and isTerminal test the eight lines of three for a finished game.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.Arrays;

import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class State {

	/**
	 * Sentinel recognized by identity in isValid; as a default state it has an empty board, so
	 * isTerminal is false for it.
	 */
	public static final State INVALID = new State();
	public static char EMPTY_SQUARE = '.';
	
	/*
	 *  __0__0__1__2__
	 * 0  0, 0| 0, 1| 0, 2
	 *   ---+---+---+---
	 * 1  1, 0| 1, 1| 1, 2
	 *   ---+---+---+---
	 * 2  2, 0| 2, 1| 2, 2
	 */
	
	private char [] board;
	private PLAYER playerToMove;
	
	public State() {
		playerToMove = PLAYER.X;
		board = new char[9];
		Arrays.fill(board, '.');
	}

	/**
	 * Copies the board array so the new state's marks do not show up in this one.
	 */
	private State(State that) {
		this.board = Arrays.copyOf(that.board, that.board.length);
		this.playerToMove = that.playerToMove;
	}

	public State apply(Action action) {
		if (action.getPlayer() != playerToMove) {
			System.out.println("It is not " + action.getPlayer()
					+ "'s turn.");
			return State.INVALID;
		}

		State nextState = new State(this);
		int row = action.getRow();
		int column = action.getColumn();
		// Row-major index; for example, row 1, column 2 gives 5.
		int dest = (row*3)+column;
		
		//Be sure the player is making a valid move.
		if (board[dest] != EMPTY_SQUARE) {
			System.out.println("Invalid move "+ action+", coordinate not empty.");
			return State.INVALID;
		}
		
		switch (playerToMove) {
		case X:
			nextState.board[dest] = 'X';
			break;
		case O:
			nextState.board[dest] = 'O';
			break;
		default:
			throw new RuntimeException("Invalid playerToMove");
		}
		
		//set playerToMove to next player
		//Player.X always moves first.
		if (playerToMove == PLAYER.X) {
			nextState.playerToMove = PLAYER.O;
		} else {
			nextState.playerToMove = PLAYER.X;
		}
		return nextState;
	}

	/**
	 * Returns a copy, so callers cannot alter this state's board.
	 */
	public char[] getBoard() {
		return Arrays.copyOf(board, board.length);
	}

	public PLAYER getPlayerToMove() {
		return playerToMove;
	}

	public boolean isEmpty(int row, int column)
	{
		return board[row*3+column] == EMPTY_SQUARE;
	}
	
	/**
	 * True when none of the three squares is EMPTY_SQUARE.
	 */
	public boolean isFull(char mark1, char mark2, char mark3)
	{
		return (mark1 != EMPTY_SQUARE && 
				mark2 != EMPTY_SQUARE && 
				mark3 != EMPTY_SQUARE);
	}
	
	public boolean isWinner(PLAYER player) {
		return isWin(player, board[0], board[1], board[2]) || 
				   isWin(player, board[3], board[4], board[5]) ||
				   isWin(player, board[6], board[7], board[8]) ||
				   isWin(player, board[0], board[3], board[6]) ||
		           isWin(player, board[1], board[4], board[7]) ||
		           isWin(player, board[2], board[5], board[8]) ||
		           isWin(player, board[0], board[4], board[8]) ||
		           isWin(player, board[2], board[4], board[6]);
	}

	public boolean isWin(PLAYER player, char mark1, char mark2, char mark3)
    {
		// Requiring all three squares filled first rules out lines containing an empty square; the
		// PLAYER.NONE case is never a win.
		if (isFull(mark1, mark2, mark3)){
	        switch (player)
	        {
	            case X:
	            	return mark1 == 'X' && mark2 == 'X' && mark3 == 'X';
	            case O:
	            	return mark1 == 'O' && mark2 == 'O' && mark3 == 'O';
	            default:
	            	return false;
	        }
		} else {
			return false;
		}
    }

	public boolean isTerminal(){
		return isWinner(PLAYER.X) || 
			   isWinner(PLAYER.O) || 
			   (isFull(board[0], board[1], board[2]) &&
				isFull(board[3], board[4], board[5]) &&
				isFull(board[6], board[7], board[8]));
	}
	
	public boolean isValid(){
		return this != INVALID;
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder("TicTacToe state (" + playerToMove
				+ " to move):\n");
		sb.append( ""+board[0] + board[1] + board[2] + "\n");
		sb.append( ""+board[3] + board[4] + board[5] + "\n");
		sb.append( ""+board[6] + board[7] + board[8] + "\n");
		return sb.toString();
	}
	
}
