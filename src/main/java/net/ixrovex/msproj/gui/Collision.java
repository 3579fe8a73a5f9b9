package net.ixrovex.msproj.gui;

public class Collision {

	//TODO calculate which groups would be captured by placement of stone at freeSpace (exclude suicide)
	//TODO produce duplicate Collision objects for each head-on collision, including symmetrical equivalents (over the range [wrap, symmetry, wrap-symmetry] i.e., N/A for N x N Collisions)?
	//TODO test top level collisions for same above
	
	// Duplicate keys under symmetry?	
	// Purge duplicate values for keys
	
	//TODO this class may no longer be necessary

}
