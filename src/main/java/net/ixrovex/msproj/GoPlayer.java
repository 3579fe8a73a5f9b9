package net.ixrovex.msproj;

/**
 * A player's name, rank and country, as recorded with a game.
 */
public class GoPlayer {
	private String name;
	private String rank;
	private String country;

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
