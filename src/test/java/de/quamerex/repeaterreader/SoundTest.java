/*
 * Plays both bundled alert sounds through a Sound built with null and expects an IOException for a
 * name without a bundled sound. A LineUnavailableException is accepted, so the test also passes
 * where there is no audio output.
 */
package de.quamerex.repeaterreader;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import javax.sound.sampled.LineUnavailableException;

import org.junit.jupiter.api.Test;

/** The bundled alert sounds can be found and decoded (a machine without audio device may refuse to play them). */
class SoundTest {

	@Test
	void bundledSoundsPlay() throws Exception {
		Sound sound = new Sound(null);
		for (String soundFor : new String[] { "soundFriends", "soundAll" }) {
			try {
				sound.play(soundFor);
			} catch (LineUnavailableException e) {
				// decoded, but no audio device here
			}
		}
		assertThrows(IOException.class, () -> sound.play("soundNone"));
	}
}
