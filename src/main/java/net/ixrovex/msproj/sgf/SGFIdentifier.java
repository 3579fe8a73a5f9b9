/*
 * Keeps a fixed set of SGF property identifiers as shared constants, each also registered by its
 * text in a static map so a parser can turn text like SZ into the same object. Because there is
 * one object per text, other code such as SGFNode compares identifiers with == rather than equals.
 */
package net.ixrovex.msproj.sgf;

import java.util.HashMap;
import java.util.Map;

public class SGFIdentifier {
	/**
	 * Declared before the constants so it already exists when each constant's constructor puts
	 * itself into it; moved below them, the first put would hit a null map, since static fields
	 * start in the order written.
	 */
	private final static Map<String, SGFIdentifier> identifiers = new HashMap<String, SGFIdentifier>();

	public final static SGFIdentifier ADD_BLACK = new SGFIdentifier("AB");
	public final static SGFIdentifier ADD_WHITE = new SGFIdentifier("AW");
	public final static SGFIdentifier APPLICATION = new SGFIdentifier("AP");
	public final static SGFIdentifier COUNTRY_BLACK = new SGFIdentifier("BC");
	public final static SGFIdentifier COUNTRY_WHITE = new SGFIdentifier("WC");
	public final static SGFIdentifier CHARSET = new SGFIdentifier("CA");
	public final static SGFIdentifier COMMENT = new SGFIdentifier("C");
	public final static SGFIdentifier DATE = new SGFIdentifier("DT");
	public final static SGFIdentifier EVENT = new SGFIdentifier("EV");
	public final static SGFIdentifier FILE_FORMAT = new SGFIdentifier("FF");
	public final static SGFIdentifier GAME = new SGFIdentifier("GM");
	public final static SGFIdentifier KOMI = new SGFIdentifier("KM");
	public final static SGFIdentifier MOVE_BLACK = new SGFIdentifier("B");
	public final static SGFIdentifier MOVE_WHITE = new SGFIdentifier("W");
	public final static SGFIdentifier PLACE = new SGFIdentifier("PC");
	public final static SGFIdentifier PLAYER_BLACK = new SGFIdentifier("PB");
	public final static SGFIdentifier PLAYER_WHITE = new SGFIdentifier("PW");
	public final static SGFIdentifier RANK_BLACK = new SGFIdentifier("RB");
	public final static SGFIdentifier RANK_WHITE = new SGFIdentifier("RW");
	public final static SGFIdentifier RESULT = new SGFIdentifier("RE");
	public final static SGFIdentifier RULES = new SGFIdentifier("RU");
	public final static SGFIdentifier SIZE = new SGFIdentifier("SZ");
	public final static SGFIdentifier SOURCE = new SGFIdentifier("SO");
	public final static SGFIdentifier TIME = new SGFIdentifier("TM");
	public final static SGFIdentifier VIEW = new SGFIdentifier("VW");

	private String text;
	
	/**
	 * Private, so the constants below are the only instances there can be.
	 */
	private SGFIdentifier(String value){
		this.text = value;
		// Registration happens here, so a second constant with the same text would replace the
		// first in the map.
		identifiers.put(text, this);
	}
	
	/**
	 * The constant written as text in SGF, such as SZ, or null for one the project does not know.
	 */
	public static SGFIdentifier getInstance(String text) {
		return identifiers.get(text);
	}
	
	@Override
	public String toString(){
		return text;
	}
}
