package net.ixrovex.msproj.sfx;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public class SfxPlayer {

	/**
	 * Resolved relative to this class's package, since the name has no leading slash.
	 */
	private static final String clickFilename = "Click-SoundBible.com-1387633738.wav";
	private Clip clip;
	
	public SfxPlayer() throws LineUnavailableException, IOException, UnsupportedAudioFileException {
		init();
	}
	
	public void cleanup() {
		if (clip != null) {
			clip.close();
		}
	}
	
	public void init() throws LineUnavailableException, IOException, UnsupportedAudioFileException {
		// Closing any earlier clip first lets init run again without leaving the old line open.
		if (clip != null) {
			clip.close();
		}
		// Buffered, because reading the audio format needs mark/reset, which a jar entry lacks.
		InputStream inputStream = new BufferedInputStream(SfxPlayer.class.getResourceAsStream(clickFilename));
		clip = AudioSystem.getClip();
		// open reads all the frames, so the stream is closed right after.
		try (AudioInputStream audioInputStream = AudioSystem.getAudioInputStream(inputStream)) {
			clip.open(audioInputStream);
		}
	}
	
	public void play() {
		// A play while the clip is still sounding is ignored; otherwise it rewinds so each click
		// starts from the first frame.
		if (clip != null && !clip.isActive()) {
			clip.setFramePosition(0);
			clip.start();
		}
	}
}
