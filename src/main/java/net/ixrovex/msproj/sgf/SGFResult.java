package net.ixrovex.msproj.sgf;

public class SGFResult {
//	Result = "RE" ":" Winner "+" (Score / Resign / *)
//	Winner = "B" / "W"
//	Score = <a floating-point value>
//	Resign = "R" / "Resign"
//	* = "?" / <anything but Resign> 
	private boolean resignation = false;
	private boolean tie;
	private double score;
	private SGFPlayer winner;
	private String reason;
	
	public SGFResult(String value) {
		// The plus is escaped because split takes a regex. "B+3.5" gives winner B, score 3.5. Text
		// without '+' fails on params[1].
		String params[] = value.split("\\+");
		this.winner = SGFPlayer.getInstance(params[0]);
		if ("R".equals(params[1]) || "Resign".equals(params[1])){
			this.resignation = true;
		} else {
			try {
				this.score = Double.parseDouble(params[1]);
			} catch (NumberFormatException nfe) {
				// Any other text, such as T (time) or F (forfeit), is kept as given.
				this.reason = params[1];
			}
		}
	}
	
	public String toString(){
		if (reason != null) {
			return winner.toString()+"+"+reason;
		} else if (!resignation && !tie) {
			return winner.toString()+"+"+score;
		} else if (resignation && !tie) {
			return winner.toString()+"+R";
		} else {
			throw new UnsupportedOperationException("Not implemented");
		}		
	}
}
