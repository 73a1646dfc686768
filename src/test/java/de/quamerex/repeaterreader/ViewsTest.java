/*
 * Checks the main window's view modes: ESC switches to a minimised mode, with a smaller size, a
 * hidden repeater combo box and stay on top, and back again, and the info label hides and shows
 * the info part. With stayOnTopMinimized=1 the window is on top only while minimised.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

/** Views: the info part, ESC minimised mode and stay on top. */
class ViewsTest {

	private static void typeEscape(RepeaterReader frame) throws Exception {
		onEdt(() -> {
			// Sends a typed ESC straight to the keyboard focus manager with the frame as source,
			// so no real focus is needed; the key code is undefined because a typed event carries
			// only the character.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_TYPED,
					System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, (char) KeyEvent.VK_ESCAPE));
			return null;
		});
	}

	@Test
	void escapeMinimisesAndRestoresAndInfoPartHides() throws Exception {
		RepeaterReader frame = Harness.start(Harness.SETTINGS + "stayOnTopMinimized=1\n");
		assertFalse(onEdt(() -> frame.isAlwaysOnTop()));

		typeEscape(frame);
		// isMinimized is static, so it is read on the class.
		assertTrue(RepeaterReader.isMinimized);
		// The frame gets a fixed size in each mode; restoring gives 826 by 573 again.
		assertEquals(new Dimension(696, 104), onEdt(() -> frame.getSize()));
		assertFalse(onEdt(() -> ((JComboBox<?>) get(frame, "comboBoxSelectRepeater")).isVisible()));
		assertTrue(onEdt(() -> frame.isAlwaysOnTop()));

		typeEscape(frame);
		assertFalse(RepeaterReader.isMinimized);
		assertEquals(new Dimension(826, 573), onEdt(() -> frame.getSize()));
		assertTrue(onEdt(() -> ((JComboBox<?>) get(frame, "comboBoxSelectRepeater")).isVisible()));
		assertFalse(onEdt(() -> frame.isAlwaysOnTop()));

		Harness.click(get(frame, "lblToggleInfos"));
		// Hiding the info part keeps the width and cuts the height to 235; the second click brings
		// back 573.
		assertEquals(new Dimension(826, 235), onEdt(() -> frame.getSize()));
		Harness.click(get(frame, "lblToggleInfos"));
		assertEquals(new Dimension(826, 573), onEdt(() -> frame.getSize()));
		Harness.close(frame);
	}
}
