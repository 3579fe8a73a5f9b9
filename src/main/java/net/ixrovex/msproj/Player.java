package net.ixrovex.msproj;

public class Player {
	public static final Player BLACK = new Player("BLACK", 'X'); //played first
	public static final Player NONE = new Player("NONE", '.');
	public static final Player WHITE = new Player("WHITE", 'O');
	private char stoneSymbol;
	private String name;
	
	/**
	 * The constructor is private, so the three constants are the only instances and == compares
	 * them correctly.
	 */
	private Player(String name, char stoneSymbol){
		//Only allow access via pre-defined final instances BLACK, NONE(obj, NOT the object reference null) and WHITE
		this.name = name;
		this.stoneSymbol = stoneSymbol;
	}
	
	public static Player getInstance(String stoneSymbol){
		// Anything other than "b" or "w", including null, yields NONE.
		if ("b".equals(stoneSymbol))
			return BLACK;
		if ("w".equals(stoneSymbol))
			return WHITE;
		return NONE;
	}
	
	public char getStoneSymbol(){
		return stoneSymbol;
	}

	public boolean isNone(){
		return "NONE".equals(name);
	}
	
	public String toString(){
		return name;
	}
}
