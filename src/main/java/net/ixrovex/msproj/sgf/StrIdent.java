/*
 * Holds a single identifier string in a public final field.
 */
package net.ixrovex.msproj.sgf;

public class StrIdent {
	public final String value;
	
	public StrIdent(String value){
		this.value = value;
	}
}
