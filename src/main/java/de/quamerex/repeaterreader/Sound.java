/*
 * Plays one wav resource synchronously: play loads it, checks that a line can play its format,
 * plays it as a Clip and holds the calling thread until it ends.
 */
package de.quamerex.repeaterreader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays the bundled alert sounds (sounds/soundFriends.wav, sounds/soundAll.wav), read as resources
 * so that they play from the jar too.
 */
public class Sound {

	public Sound(RepeaterReader cw) {
	}

	/**
	 * Plays the sound that soundFor names and returns when it has ended.
	 */
	public void play(String soundFor) throws IOException, UnsupportedAudioFileException, LineUnavailableException,
			InterruptedException, URISyntaxException {
		// The path is resolved relative to this class's package, so "soundAll" reads
		// sounds/soundAll.wav there; a missing file becomes an IOException at once.
		InputStream resource = Sound.class.getResourceAsStream("sounds/" + soundFor + ".wav");
		if (resource == null) {
			throw new IOException("No bundled sound " + soundFor);
		}
		// Buffered because AudioSystem needs a stream with mark and reset support to detect the
		// file format.
		try (AudioInputStream audio = AudioSystem.getAudioInputStream(new BufferedInputStream(resource))) {
			DataLine.Info info = new DataLine.Info(Clip.class, audio.getFormat());
			if (!AudioSystem.isLineSupported(info)) {
				throw new LineUnavailableException("No audio device plays " + audio.getFormat());
			}
			Clip clip = (Clip) AudioSystem.getLine(info);
			clip.open(audio);
			try {
				clip.start();
				// The clip length is in microseconds, so a 1,500,000 µs clip sleeps 1550 ms; the
				// extra 50 ms comes before close runs.
				Thread.sleep(clip.getMicrosecondLength() / 1000 + 50);
			} finally {
				clip.close();
			}
		}
	}
}
