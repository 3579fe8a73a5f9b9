/*
 * Plays a series of games between RandomPolicy and itself, printing each move and board, and
 * returns the finished GameRecords in play order.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.ArrayList;
import java.util.List;

public class Referee {

	public static void main(String [] args){
		// Runs 50 games and discards the returned records.
		new Referee().play(50);
	}
	
	public List<GameRecord> play(int nGames) {
		Policy policy = new RandomPolicy();
		List<GameRecord> tournament = new ArrayList<GameRecord>();
		
		for (int i = 0; i < nGames; i++){
			GameRecord gameRecord = new GameRecord();
			System.out.println("Playing game #"+(i+1));
			// Loops until a terminal state. A rejected move returns State.INVALID, which is not
			// terminal, so the same position is simply tried again.
			do {
				Action action = policy.getAction(gameRecord.getState());
				System.out.println("Action "+action+" selected by policy " + policy.getName());
				State state = gameRecord.apply(action);
				System.out.println("Next board state:");
				System.out.println(gameRecord.getState());
				if(state.isTerminal()) {
					break;
				}
			} while (true);
			System.out.println("Game #"+(i+1)+" is finished.  Result: "+gameRecord.getResult());
			tournament.add(gameRecord);
		}
		System.out.println("Played "+tournament.size()+" random games.");
		System.out.println("Results:");
		for (int i = 0; i < tournament.size(); i++){
			GameRecord gameRecord = tournament.get(i);
			System.out.println((i+1) + ". "+gameRecord.getResult() );	
		}
		
		return tournament;
	}
}
