/*
 * Turns game states into neural-network training pairs of named input values and a single target
 * value. Tic-tac-toe records pass through createDataSet and createDataPairList to
 * createDataPair(State), giving one pair per recorded state. Go states are routed by trainer class
 * to the pass-filter or fuseki encoder. Every encoder scores a terminal position 1.0 for an X or
 * Black win, 0.0 for an O or White win and 0.5 otherwise, and gives non-terminal positions 0.0.
 */
package net.ixrovex.msproj.tictactoe;

import java.util.ArrayList;
import java.util.List;

import net.ixrovex.msproj.GameBoard;
import net.ixrovex.msproj.GameResult;
import net.ixrovex.msproj.GameState;
import net.ixrovex.msproj.Player;
import net.ixrovex.msproj.ann.FusekiFilterTrainer;
import net.ixrovex.msproj.ann.NNData;
import net.ixrovex.msproj.ann.NNDataPair;
import net.ixrovex.msproj.ann.PassFilterTrainer;
import net.ixrovex.msproj.tictactoe.Game.PLAYER;

public class NNDataSetFactory {

	/**
	 * Named row then column, in the same row-major order createDataPair fills inputValues.
	 */
	public static final String [] TTT_INPUT_FIELDS = {"00","01","02","10","11","12","20","21","22"};
	public static final String [] TTT_OUTPUT_FIELDS = {"VALUE"};
	public static final String [] PASS_INPUT_FIELDS = {"WINNING","PREV_PLY_PASS"};
	public static final String [] PASS_OUTPUT_FIELDS = {"SHOULD_PASS"};
	public static final String [] FUSEKI_INPUT_FIELDS = {"00","11","22","33","44","55","66","77","88",
														 "10","11","22","33","44","55","66","77","88",
														 "20","11","22","33","44","55","66","77","88",
														 "30","11","22","33","44","55","66","77","88",
														 "40","11","22","33","44","55","66","77","88",
														 "50","11","22","33","44","55","66","77","88",
														 "60","11","22","33","44","55","66","77","88",
														 "70","11","22","33","44","55","66","77","88",
														 "70","11","22","33","44","55","66","77","88"};
	public static final String [] FUSEKI_OUTPUT_FIELDS = {"VALUE"};
	
	/**
	 * Produces one inner list per game, keeping the games' order.
	 */
	public static List<List<NNDataPair>> createDataSet(List<GameRecord> tttGames){
		List<List<NNDataPair>> nnDataSet = new ArrayList<List<NNDataPair>>();
		
		for(GameRecord tttGame : tttGames){
			List<NNDataPair> gameData = createDataPairList(tttGame);
			nnDataSet.add(gameData);
		}
		
		return nnDataSet;
	}
	
	/**
	 * Matches the trainer by Class identity and throws for any other argument, so a new trainer
	 * needs its own branch here, in getOutputFields and in createDataPair(GameState, Object).
	 */
	public static String [] getInputFields(Object clazz){
		if (clazz == PassFilterTrainer.class)
			return PASS_INPUT_FIELDS;
		else if (clazz == FusekiFilterTrainer.class)
			return FUSEKI_INPUT_FIELDS;
		else 
			throw new RuntimeException("Don't know how to return inputFields for NeuralNetwork Trainer of type: "+clazz.getClass().getName());
	}
	
	public static String [] getOutputFields(Object clazz){
		if (clazz == PassFilterTrainer.class)
			return PASS_OUTPUT_FIELDS;
		else if (clazz == FusekiFilterTrainer.class)
			return FUSEKI_OUTPUT_FIELDS;
		else 
			throw new RuntimeException("Don't know how to return inputFields for NeuralNetwork Trainer of type: "+clazz.getClass().getName());
	}
	
	/**
	 * Includes the empty starting position at index 0, so a game of five moves yields six pairs.
	 */
	public static List<NNDataPair> createDataPairList(GameRecord gameRecord) {
		List<NNDataPair> gameData = new ArrayList<NNDataPair>();
		for (int i=0; i < gameRecord.getNumStates(); i++){
			gameData.add(createDataPair(gameRecord.getState(i)));
		}
		return gameData;
	}
	
	/**
	 * Dispatches a Go state to the encoder for the given trainer class; unknown classes throw.
	 */
	public static NNDataPair createDataPair(GameState goState, Object clazz){
		if (clazz == PassFilterTrainer.class)
			return createPassFilterDataPair(goState);
		else if (clazz == FusekiFilterTrainer.class)
			return createFusekiFilterDataPair(goState);
		else 
			throw new RuntimeException("Don't know how to create DataPair for NeuralNetwork Trainer of type: "+clazz.getClass().getName());
	}
	
	private static NNDataPair createFusekiFilterDataPair(GameState goState) {
		double value;
		if (goState.isTerminal()){
			if (goState.getResult().isWinner(Player.BLACK)){
				value = 1.0;
			} else if (goState.getResult().isWinner(Player.WHITE)){
				value = 0.0;
			} else {
				value = 0.5;
			}
		} else {
			value = 0.0;
		}
		
		// The board is read as size by size; for example, size 9 gives 81 inputs, and i=2, j=3
		// fills index 21.
		int size = goState.getGameConfig().getSize();
		
		double [] inputValues = new double[size*size];
		for (int i = 0; i < size; i++){
			for (int j = 0; j < size; j++){
				char symbol = goState.getGameBoard().getSymbolAt(j, i);
				// Symbols matching none of the three cases leave the array's default 0.0.
				switch (symbol)
				{
				case GameBoard.EMPTY_INTERSECTION: inputValues[i*size+j] =  0.0; break;
				case GameBoard.BLACK_STONE: inputValues[i*size+j] =  1.0; break;
				case GameBoard.WHITE_STONE: inputValues[i*size+j] =  -1.0; break;
				}
			}
		}
		
		return new NNDataPair(new NNData(FUSEKI_INPUT_FIELDS, inputValues), new NNData(FUSEKI_OUTPUT_FIELDS, new double[]{value}));
	}

	private static NNDataPair createPassFilterDataPair(GameState goState){
		
		double value;
		GameResult result = goState.getResult();
		if (goState.isTerminal()){
			if (result.isWinner(Player.BLACK)){
				value = 1.0;
			} else if (result.isWinner(Player.WHITE)){
				value = 0.0;
			} else {
				value = 0.5;
			}
		} else {
			value = 0.0;
		}
		
		double [] inputValues = new double[2];
		// Input 0 is 1.0 when the result names the player to move as winner, otherwise -1.0.
		inputValues[0] = result.isWinner(goState.getPlayerToMove()) ? 1.0 : -1.0;
		inputValues[1] = goState.isPrevPlyPass() ? 1.0 : 0.0;
		
		return new NNDataPair(new NNData(PASS_INPUT_FIELDS, inputValues), new NNData(PASS_OUTPUT_FIELDS, new double[]{value}));
	}
	
	public static NNDataPair createDataPair(State tttState) {
		
		double value;
		// Scoring an X win as 1.0 is what lets NeuralNetPolicy maximize for X and minimize for O.
		if (tttState.isTerminal()){
			if (tttState.isWinner(Game.PLAYER.X)){
				value = 1.0;
			} else if (tttState.isWinner(PLAYER.O)){
				value = 0.0;
			} else {
				value = 0.5;
			}
		} else {
			value = 0.0;
		}
		
		// Each square becomes X=1.0, O=-1.0 and empty=0.0; getBoard returns a copy, so reading it
		// cannot alter the state.
		double [] inputValues = new double[9];
		char [] boardCopy = tttState.getBoard();
		
		inputValues[0] = getTicTacToeInput(boardCopy, 0, 0);
		inputValues[1] = getTicTacToeInput(boardCopy, 0, 1);
		inputValues[2] = getTicTacToeInput(boardCopy, 0, 2);
		inputValues[3] = getTicTacToeInput(boardCopy, 1, 0);
		inputValues[4] = getTicTacToeInput(boardCopy, 1, 1);
		inputValues[5] = getTicTacToeInput(boardCopy, 1, 2);
		inputValues[6] = getTicTacToeInput(boardCopy, 2, 0);
		inputValues[7] = getTicTacToeInput(boardCopy, 2, 1);
		inputValues[8] = getTicTacToeInput(boardCopy, 2, 2);
		
		return new NNDataPair(new NNData(TTT_INPUT_FIELDS, inputValues), new NNData(TTT_OUTPUT_FIELDS, new double[]{value}));
	}
	
	private static double getTicTacToeInput(char [] board, int row, int col)
	{
		// Index row*3+col matches State's row-major board; for example, row 2, col 1 reads
		// board[7]. Any symbol other than '.', 'X' or 'O' throws.
		switch(board[row*3+col])
		{
			case '.': return 0.0;
			case 'X' : return 1.0;
			case 'O' : return -1.0;
			default : throw new RuntimeException("Invalid board symbol at "+row +", "+col);
		}
	}
}
