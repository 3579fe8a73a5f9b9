package net.ixrovex.msproj;

public class LibertyCounter {
	public static int countLiberties(GameBoard gameBoard, char colLabel, int rowNum, char groupColor){
		// Converts the 1-based row label to a 0-based index. Passing false restores the board
		// after counting.
		return countLiberties(gameBoard, GameBoard.getColumnIndex(colLabel), rowNum-1, groupColor, false);
	}
	
	public static int countLiberties(GameBoard gameBoard, int col, int row, char groupColor, boolean markGroup){
		int liberties = markGroup(gameBoard, col, row, groupColor);

		// With markGroup true the group stays marked MARKED_GROUP for the caller. Otherwise the
		// stones are put back.
		if (!markGroup){
			gameBoard.unmarkGroup(groupColor);
		}
		
		return liberties;
	}
	
	/**
	 * Recursively replaces the stones of the group at (col, row) with the group marker
	 * MARKED_GROUP and returns the number of adjacent empty intersections encountered.
	 */
	public static int markGroup(GameBoard gameBoard, int col, int row, char groupColor){

		char stoneSymbol = gameBoard.getSymbolAt(col, row);

		// Empty points are never marked, so a point touching two group stones adds 1 for each of
		// them.
		if (stoneSymbol == GameBoard.EMPTY_INTERSECTION){
			return 1;
		} else if (stoneSymbol == GameBoard.MARKED_GROUP){
			return 0;
		} else if (stoneSymbol == groupColor){
			int liberties = 0;
			// The stone is marked before recursing so that revisits hit the MARKED_GROUP case and
			// the search ends.
			gameBoard.setSymbolAt(col, row, GameBoard.MARKED_GROUP);
			
			if (col > 0)
				liberties += markGroup(gameBoard, col-1, row, groupColor);
			if (col < gameBoard.getSize()-1)
				liberties += markGroup(gameBoard, col+1, row, groupColor);
			if (row > 0)
				liberties += markGroup(gameBoard, col, row-1, groupColor);
			if (row < gameBoard.getSize()-1)
				liberties += markGroup(gameBoard, col, row+1, groupColor);
			return liberties;
		} else if (groupColor == GameBoard.WHITE_STONE){
			if (stoneSymbol == GameBoard.BLACK_STONE)
				return 0;
		} else if (groupColor == GameBoard.BLACK_STONE) {
			if (stoneSymbol == GameBoard.WHITE_STONE)
				return 0;
		}
		throw new IllegalStateException( "Cannot continue marking group - symbol at current location is not empty intersection, white stone, black stone or group marker");
	}
	
}
