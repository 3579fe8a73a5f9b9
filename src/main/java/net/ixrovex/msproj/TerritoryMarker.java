/*
 * Classifies each empty region as black, white or unowned territory. markTerritory scans the
 * board, and for an empty point findTerritory flood-fills its region, marking it with
 * TERRITORY_MARKER and collecting the colours of bordering stones as bits. The board's
 * markTerritory is then called with the owner's symbol.
 */
package net.ixrovex.msproj;

public class TerritoryMarker {

	public static final char BLACK_TERRITORY = 'x';
	public static final char WHITE_TERRITORY = 'o';
	public static final char UNOWNED_TERRITORY = '-';
	public static final char TERRITORY_MARKER = '?';

	public static final int EMPTY = 0;
	/**
	 * BLACK and WHITE are separate bits so that they can be OR-ed together; EMPTY is 0.
	 */
	public static final int BLACK = 1;
	public static final int WHITE = 2;

	public static GameBoard markTerritory(GameBoard gameBoard) {

		int ownedBy;

		for (int row = 0; row < gameBoard.getSize(); row++) {
			for (int col = 0; col < gameBoard.getSize(); col++) {

				char symbol = gameBoard.getSymbolAt(col, row);
				if (symbol == GameBoard.EMPTY_INTERSECTION) {
					ownedBy = findTerritory(gameBoard, col, row);
					// A region bordered only by black gives 1 and only by white gives 2; both
					// colours give 3 and no stones at all give 0, and those last two are unowned.
					if (ownedBy == TerritoryMarker.BLACK) {
						gameBoard.markTerritory(TerritoryMarker.BLACK_TERRITORY);
					} else if (ownedBy == TerritoryMarker.WHITE) {
						gameBoard.markTerritory(TerritoryMarker.WHITE_TERRITORY);
					} else {
						gameBoard
								.markTerritory(TerritoryMarker.UNOWNED_TERRITORY);
					}
				}
			}
		}

		gameBoard.setTerritoryMarked(true);
		return gameBoard;
	}

	public static int getStoneColor(GameBoard gameBoard, int col, int row) {
		char symbol = gameBoard.getSymbolAt(col, row);
		if (symbol == GameBoard.BLACK_STONE)
			return BLACK;
		if (symbol == GameBoard.WHITE_STONE)
			return WHITE;

		return EMPTY;
	}

	/**
	 * Marks the empty region containing (col, row) with TERRITORY_MARKER and
	 * returns the bitwise OR of the stone colors bordering it.
	 */
	public static int findTerritory(GameBoard gameBoard, int col, int row) {

		/*
		 * First check the current position.
		 */
		char symbol = gameBoard.getSymbolAt(col, row);

		if (symbol == GameBoard.BLACK_STONE) {
			return BLACK;
		} else if (symbol == GameBoard.WHITE_STONE) {
			return WHITE;
		} else if (symbol == TERRITORY_MARKER) {
			return EMPTY;
		}

		gameBoard.markTerritory(col, row, TERRITORY_MARKER);

		int borderBits = 0;

		if (col > 0)
			borderBits |= findTerritory(gameBoard, col - 1, row);
		if (col < gameBoard.getSize() - 1)
			borderBits |= findTerritory(gameBoard, col + 1, row);
		if (row > 0)
			borderBits |= findTerritory(gameBoard, col, row - 1);
		if (row < gameBoard.getSize() - 1)
			borderBits |= findTerritory(gameBoard, col, row + 1);
		return borderBits;
	}

}
