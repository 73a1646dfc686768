package de.quamerex.repeaterreader;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

// Placeholder until issue B: holds only the members that SoundWorker calls.
public class Sound {

	public Sound(RepeaterReader cw) {
	}

	public void play(String soundFor) throws IOException, UnsupportedAudioFileException, LineUnavailableException,
			InterruptedException, URISyntaxException {
	}
}
