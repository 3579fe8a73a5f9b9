/*
 * Writes a GameRecord as one SGF game tree: a root node with format, game type, board size, komi
 * and result, followed by one node per move.
 */
package net.ixrovex.msproj;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class SGFWriter {
	
	/**
	 * Writes the supplied game record to the stream in SGF format.
	 */
	public static void write(OutputStream os, GameRecord gameRecord) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(os);
		writer.write("(");
		writer.write(";FF[4]GM[1]");
		GameConfig gameConfig = gameRecord.getGameConfig();
		writer.write("SZ["+gameConfig.getSize()+"]");
		writer.write("KM["+gameConfig.getKomi()+"]");
		writer.write("RE["+gameRecord.getGameState(gameRecord.getNumTurns()).getResult()+"]");
		
		for (int i = 1; i <= gameRecord.getNumTurns(); i++){
			// SGF has no resign move; RE already names the winner by resignation.
			if (gameRecord.getMove(i).isResign())
				continue;
			// Move i was made by whoever was to move after i-1 turns, so move 1 is looked up at
			// turn 0.
			Player player = gameRecord.getPlayerToMove(i-1);
			if (Player.BLACK == player)
				writer.write(";B[");
			else if (Player.WHITE == player)
				writer.write(";W[");
			else 
				throw new RuntimeException("Invalid player: "+player);
			Action action = gameRecord.getMove(i);
			String sgfCoord;
			// A pass is written as empty brackets, as in ;B[].
			if (action.isPass())
				sgfCoord = "";
			else
				sgfCoord = action.toSGF(gameConfig.getSize());
			writer.write(sgfCoord+"]");			
		}
		writer.write(")");
		// The writer is flushed but not closed, so the caller still owns the stream; Referee
		// closes it afterwards.
		writer.flush();
	}	
}
