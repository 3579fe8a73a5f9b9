/*
 * Holds a single value string in a public final field, set once.
 */
package net.ixrovex.msproj.sgf;

public class StrValue {
	public final String value;
	
	public StrValue(String value){
		this.value = value;
	}
}
