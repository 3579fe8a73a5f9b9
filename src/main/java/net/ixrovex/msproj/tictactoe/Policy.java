/*
 * Base for move choosers: subclasses map a state to an action, labelled by name.
 */
package net.ixrovex.msproj.tictactoe;

public abstract class Policy {	

	private String name;
	
	protected Policy(String name){
		this.name = name;
	}
	
	public abstract Action getAction(State gameState);
	
	public String getName(){
		return name;
	}
}
