package net.ixrovex.msproj.gui;

public class Stone {

	//TODO Serializable representation of stones. 
	//Stone should store the ID of the groups
	//to which it is connected.  Merging a new stone
	//onto the board means examining all neighbors for
	//the same color, and adding the new stone to the same group.
	//Collisions with enemy naked stones are head-on, 
	//(test each of {increment, decrement} x {0, N} ^ 2) and resolve captures
	//dead groups must be removed
	//torus_collisions must be retested for each head on collision.
	//symmetrical collisions must also be examined and saved...
	
	// -must have headon collisions
}
