package net.ixrovex.msproj.gui;

public class BoardState {

	public static void main(String[] args)
	{
		//TODO generate ALL sets of all boards of all sizes that are reachable.
	}
}
