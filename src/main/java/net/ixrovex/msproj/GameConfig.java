/*
 * Holds the board size, komi and a time limit for a game. Unless komi is given, a 9x9 board gets
 * 6.5 and every other size gets 5.5. setSize leaves komi as it was.
 */
package net.ixrovex.msproj;

public class GameConfig {
	private double komi;
	private int size;
	private int timeLimit = 0;

	public GameConfig(int size, double komi) {
		this(size);
		this.komi = komi;
	}
	
	public GameConfig(int size) {
		this.size = size;
		switch (size) {
		case 9:
			this.komi = 6.5;
			break;
		default:
			this.komi = 5.5;
			break;
		}
	}
	
	public GameConfig(GameConfig that) {
		this.komi = that.komi;
		this.size = that.size;
		this.timeLimit = that.timeLimit;
	}
	
	public double getKomi() {
		return komi;
	}

	public int getSize() {
		return size;
	}
	
	public int getTimeLimit() {
		return timeLimit;
	}
	
	public void setKomi(double komi) {
		this.komi = komi;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public void setTimeLimit(int timeLimit) {
		this.timeLimit = timeLimit; 
	}
}
