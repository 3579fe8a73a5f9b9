/*
 * Stores a square Go board as one char array of symbols and keeps a Zobrist hash of each position
 * in a history list. Changes made through setSymbolAt update the top history entry by XORing out
 * the old symbol's key and XORing in the new one. When a marking symbol is involved the hash is
 * skipped, so temporary marks for dead groups and territory leave it describing the real stones.
 * pushHashHistory opens a new entry before a move's changes, popHashHistory discards it, and
 * isKoViolation compares the top entry with every earlier one.
 */
package net.ixrovex.msproj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameBoard {

	public static final char BLACK_STONE = 'X';
	public static final char BLACK_TERRITORY = 'x';
	public static final char EMPTY_INTERSECTION = '.';
	public static final char MARKED_GROUP = 'g';
	public static final char MARKED_TERRITORY = '?';
	public static final char UNOWNED_TERRITORY = '-';
	public static final char WHITE_STONE = 'O';
	public static final char WHITE_TERRITORY = 'o';

	private boolean territoryMarked = false;
	
	private int size;
	private char[] board;
	/**
	 * Board indices emptied by captureMarkedGroup, in capture order, kept until clear or
	 * clearCaptureList.
	 */
	private List<Integer> captureList;

	/**
	 * Index 0 is the empty-board hash; the last entry describes the current position and is the
	 * one setSymbolAt edits.
	 */
	private List<Long> boardHashHistory = new ArrayList<Long>();
	private ZobristHashGenerator zobristHashGenerator;

	public GameBoard(int size) {
		this.size = size;
		this.board = new char[size * size];
		Arrays.fill(board, EMPTY_INTERSECTION);
		// Init hash stuff
		zobristHashGenerator = ZobristHashGenerator.getInstance(size);
		boardHashHistory.add(zobristHashGenerator.getEmptyBoardHash());
		captureList = new ArrayList<Integer>();
	}

	public GameBoard(GameBoard that) {
		this.size = that.size;
		this.territoryMarked = that.territoryMarked;
		// The board, hash history and capture list are copied, so the new board can change without
		// touching the original; the hash generator is looked up by size instead.
		this.board = Arrays.copyOf(that.board, that.board.length);
		this.zobristHashGenerator = ZobristHashGenerator.getInstance(this.size);
		this.boardHashHistory = new ArrayList<Long>(that.boardHashHistory);
		this.captureList = new ArrayList<Integer>(that.captureList);
	}
	
	public long getZobristHash() {
		return boardHashHistory.get(boardHashHistory.size() - 1);
	}

	/**
	 * Leaves the board as a newly built one would be, keeping only the size and hash generator.
	 */
	public void clear() {
		territoryMarked = false;
		captureList.clear();
		Arrays.fill(board, EMPTY_INTERSECTION);
		boardHashHistory.clear();
		boardHashHistory.add(zobristHashGenerator.getEmptyBoardHash());
	}

	/**
	 * Counts cells equal to any of the given symbols; a symbol passed twice counts its cells
	 * twice. countSymbols(BLACK_STONE, BLACK_TERRITORY) gives Black's stones plus Black's marked
	 * territory.
	 */
	public int countSymbols(char... symbols) {
		int stoneCount = 0;
		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < symbols.length; j++) {
				if (board[i] == symbols[j]) {
					stoneCount++;
				}
			}
		}
		return stoneCount;
	}

	/**
	 * Returns the live list, so callers see later captures and their edits reach the board.
	 */
	public List<Integer> getCaptureList() {
		return captureList;
	}

	/**
	 * Uses the same fields as equals: symbols, size and the marking flag, but not the hash history
	 * or captures. The same position reached by different move orders therefore compares equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(board);
		result = prime * result + size;
		result = prime * result + (territoryMarked ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GameBoard other = (GameBoard) obj;
		if (!Arrays.equals(board, other.board))
			return false;
		if (size != other.size)
			return false;
		if (territoryMarked != other.territoryMarked)
			return false;
		return true;
	}

	/**
	 * I must be skipped based on the GTP spec.
	 */
	public static int getColumnIndex(char columnLabel) {
		//shift indices after 'H' to the left by 1 because column 'I' is skipped
		if (columnLabel < 'I') {
			// 'H' gives 7 here and 'J' gives 8 below, so the indices run without a gap; 'I' is
			// rejected.
			return columnLabel - 'A';
		} else if (columnLabel > 'I') {
			return columnLabel - 'A' - 1;
		} else {
			throw new IllegalArgumentException("Invalid column label: " + columnLabel);
		}
	}

	/**
	 * Since column 'I' is skipped, indices of 8 or more must
	 * be shifted +1 to get the correct column.
	 */
	public static char getColumnLabel(int columnIndex) {
		// 'H' - 'A' is 7, so index 8 maps to 'J', and getCoordinate(8, 0) gives "J1".
		if (columnIndex > 'H' - 'A') {
			return (char)('A' + columnIndex + 1);
		} else {
			return (char)('A' + columnIndex);
		}
	}

	public static String getCoordinate(int colIndex, int rowIndex) {
		//rows start at 1, columns start at A
		return String.valueOf(getColumnLabel(colIndex)) + (rowIndex + 1);
	}

	public static char getOpponentSymbol(char stoneSymbol) {
		if (stoneSymbol == BLACK_STONE) {
			return WHITE_STONE;
		} else if (stoneSymbol == WHITE_STONE) {
			return BLACK_STONE;
		} else {
			throw new IllegalArgumentException(
					"StoneSymbol must be BLACK_STONE or WHITE_STONE");
		}
	}

	public int getSize() {
		return size;
	}

	public char getSymbolAt(char col, int row) {
		//row indices start at 1, so subtract to use index
		return getSymbolAt(getColumnIndex(col), row - 1);
	}
	
	public char getSymbolAt(int index) {
		return board[index];
	}
	
	public char getSymbolAt(int col, int row) {
		try {
			// Rows are stored top-down: row 0, the bottom row printed as 1, starts at (size - 1) *
			// size, so column 0, row 0 on a 9x9 board is index 72. An index outside the array is
			// printed and rethrown.
			return board[(size - row - 1) * size + col];
		} catch (ArrayIndexOutOfBoundsException ae) {
			ae.printStackTrace();
			throw ae;
		}
	}

	public boolean isEmpty(char col, int row) {
		return getSymbolAt(col, row) == EMPTY_INTERSECTION;
	}
	
	public boolean isKoViolation() {
		//Compare Zobrist hash of latest board state with all prior board state hashes.
		long lastHash = boardHashHistory.get(boardHashHistory.size() - 1);
		// Stops before the last entry, which is the position being checked; a match with any
		// earlier entry means this whole-board position occurred before.
		for (int i = 0; i < boardHashHistory.size() - 1; i++) {
			if (boardHashHistory.get(i) == lastHash) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelfFill(Action action, Player player) {
		if (action.isNone() || action.isPass() || action.isResign()) {
			return false;
		}
		int col = getColumnIndex(action.getColumn());
		int row = action.getRow() - 1;
		char stoneSymbol;
		if (player == Player.BLACK) {
			stoneSymbol = GameBoard.BLACK_STONE;
		} else if (player == Player.WHITE) {
			stoneSymbol = GameBoard.WHITE_STONE;
		} else {
			throw new RuntimeException("Invalid player " + player);
		}

		// True only when every neighbour that exists holds the player's stone. Off-board
		// neighbours are skipped, so a corner point needs two and an edge point three. The point
		// itself is not checked.
		if (col > 0)
			if (getSymbolAt(col - 1, row) != stoneSymbol)
				return false;
		if (col < size - 1)
			if (getSymbolAt(col + 1, row) != stoneSymbol)
				return false;
		if (row > 0)
			if (getSymbolAt(col, row - 1) != stoneSymbol)
				return false;
		if (row < size - 1)
			if (getSymbolAt(col, row + 1) != stoneSymbol)
				return false;

		return true;
	}

	public boolean isTerritoryMarked() {
		return territoryMarked;
	}

	public boolean isStarPoint(char col, int row) {
		// Only B2 on a 3x3 board is a star point; every other size and point gives false.
		switch (size) {
		case 3:
			if (col == 'B' && row == 2) { //B2 is the center of a 3x3 board
				return true;
			}
			return false;
		case 4:
			return false;
		default:
			return false;
		}
	}

	/**
	 * Writes the mark only onto an empty point and reports whether it did.
	 */
	public boolean markTerritory(int col, int row, char mark) {
		char symbol = getSymbolAt(col, row);
		if (symbol != EMPTY_INTERSECTION) {
			return false;
		}

		setSymbolAt(col, row, mark);
		return true;
	}

	/**
	 * Goes through the hashed setSymbolAt, so the removal changes the current hash; an empty point
	 * gives false and nothing changes.
	 */
	public boolean removeStone(char col, int row) {
		if (getSymbolAt(col, row) == EMPTY_INTERSECTION) {
			return false;
		}

		setSymbolAt(col, row, EMPTY_INTERSECTION);
		return true;
	}

	public int captureMarkedGroup(char opponentSymbol) {
		int numReplaced = 0;
		
		for(int i=0;i<board.length;i++) {
			if (board[i] == MARKED_GROUP) {
				// The stone symbol is written back first so that setSymbolAt sees a stone, not the
				// 'g' mark, as the old value and XORs that stone out of the hash. Writing EMPTY
				// over 'g' directly would skip the hash update.
				board[i] = opponentSymbol;
				setSymbolAt(i, EMPTY_INTERSECTION);
				captureList.add(i);
				numReplaced++;
			}
		}
		
		return numReplaced;
	}
	
	public void clearCaptureList() {
		captureList.clear();
	}
	
	/**
	 * Writes straight to the array and so leaves the hash unchanged.
	 */
	public void markTerritory(char ownerSymbol) {
		for(int i=0;i<board.length;i++) {
			if (board[i] == MARKED_TERRITORY) {
				board[i] = ownerSymbol;
			}
		}
	}
	
	/**
	 * Direct writes are enough here: marking with MARKED_GROUP never changed the hash, so the hash
	 * still reflects these stones.
	 */
	public void unmarkGroup(char opponentSymbol) {
		for(int i=0;i<board.length;i++) {
			if (board[i] == MARKED_GROUP) {
				board[i] = opponentSymbol;
			}
		}
	}
	
	public void popHashHistory() {
		boardHashHistory.remove(boardHashHistory.size() - 1);
	}
	
	/**
	 * Duplicates the top hash so that the following setSymbolAt calls build a new position while
	 * the previous one stays in history. Without this call they overwrite the current entry.
	 */
	public void pushHashHistory() {
		boardHashHistory.add(boardHashHistory.get(boardHashHistory.size() - 1));
	}
	
	public void setSymbolAt(char col, int row, char symbol) {
		setSymbolAt(getColumnIndex(col), row - 1, symbol);
	}

	public void setSymbolAt(int index, char newSymbol) {
		char oldSymbol = board[index];
		if (oldSymbol == MARKED_GROUP || newSymbol == MARKED_GROUP
				|| oldSymbol == MARKED_TERRITORY
				|| newSymbol == MARKED_TERRITORY) {
			// if this position is a stone being marked dead or territory being marked,
			// don't save it
			board[index] = newSymbol;
		} else {
			int hashIndex = boardHashHistory.size() - 1;
			long currentHashCode = boardHashHistory.get(hashIndex);
			board[index] = newSymbol;
			//update the hash code for the old symbol
			currentHashCode ^= zobristHashGenerator.getHashCode(index, oldSymbol);
			//update the hashcode for the new symbol
			currentHashCode ^= zobristHashGenerator.getHashCode(index, newSymbol);
			boardHashHistory.set(hashIndex, currentHashCode);
		}
	}

	public void setSymbolAt(int col, int row, char newSymbol) {
		setSymbolAt((size - row - 1) * size + col, newSymbol);
	}

	public void setTerritoryMarked(boolean territoryMarked) {
		this.territoryMarked = territoryMarked;
	}
	
	/**
	 * Does nothing unless the flag is set. Territory symbols are reset to empty by direct writes,
	 * leaving the hash as it was; stones and MARKED_TERRITORY stay.
	 */
	public void unmarkTerritory() {
		if (!territoryMarked) {
			return;
		}
		for(int i=0;i<board.length;i++) {
			char currentSymbol = board[i];
			if (currentSymbol == BLACK_TERRITORY ||
				currentSymbol == WHITE_TERRITORY ||
				currentSymbol == UNOWNED_TERRITORY) {
				board[i] = EMPTY_INTERSECTION;
			}
		}
		territoryMarked = false;
	}
}
