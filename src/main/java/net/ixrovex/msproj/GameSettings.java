/*
 * Reads the settings of a game run from a Java properties file and hands each one out as a typed
 * value. createGameSettings loads the file into the properties object, and every getter then looks
 * up its key and parses the text afresh on each call. Number and boolean values are trimmed before
 * parsing, so spaces around a value in the file are allowed.
 */
package net.ixrovex.msproj;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of a StandAloneGame run, read from a properties file such as gogame.cfg.
 */
public class GameSettings {
	private Properties properties = new Properties();

	/**
	 * A missing or unreadable file throws IOException.
	 */
	public static GameSettings createGameSettings(String fileName) throws IOException {
		GameSettings gameSettings = new GameSettings();
		// Try-with-resources closes the stream even when load throws, so a malformed file does not
		// leave it open.
		try (InputStream inputStream = new FileInputStream(fileName)) {
			gameSettings.properties.load(inputStream);
		}
		return gameSettings;
	}

	public String getPlayerOne() {
		return properties.getProperty("PlayerOne");
	}

	public String getPlayerTwo() {
		return properties.getProperty("PlayerTwo");
	}

	public int getBoardSize() {
		// A missing BoardSize key makes getProperty return null, and trim then throws
		// NullPointerException. Text that is not an integer throws NumberFormatException. Both
		// surface on the call, not at load time.
		return Integer.parseInt(properties.getProperty("BoardSize").trim());
	}

	public double getKomi() {
		return Double.parseDouble(properties.getProperty("Komi").trim());
	}

	public int getNumGames() {
		return Integer.parseInt(properties.getProperty("NumGames").trim());
	}

	public long getTurnTime() {
		return Long.parseLong(properties.getProperty("TurnTime").trim());
	}

	public boolean isSpectatorBoardShown() {
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a value such as
		// "yes" or "1" reads as false.
		return Boolean.parseBoolean(properties.getProperty("SpectatorBoardShown").trim());
	}

	public boolean isBlackMoveLogged() {
		return Boolean.parseBoolean(properties.getProperty("BlackMoveLogged").trim());
	}

	public boolean isWhiteMoveLogged() {
		return Boolean.parseBoolean(properties.getProperty("WhiteMoveLogged").trim());
	}

	@Override
	public String toString() {
		// toString runs every getter, so it throws if any number or boolean key is absent or
		// cannot be parsed.
		return "PlayerOne=" + getPlayerOne() + ", PlayerTwo=" + getPlayerTwo() + ", BoardSize="
				+ getBoardSize() + ", Komi=" + getKomi() + ", NumGames=" + getNumGames()
				+ ", TurnTime=" + getTurnTime() + ", SpectatorBoardShown=" + isSpectatorBoardShown()
				+ ", BlackMoveLogged=" + isBlackMoveLogged() + ", WhiteMoveLogged="
				+ isWhiteMoveLogged();
	}
}
