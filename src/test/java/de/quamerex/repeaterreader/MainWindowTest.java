/*
 * Starts the main window with different settings and checks what it shows and stores: the labels
 * for the repeater of the command line, switching repeaters in the combo box, keeping the call
 * list when its download fails, clearing the log list and writing the settings on close. Each test
 * starts its own frame. The expected texts and numbers are the ones the test data gives for the
 * repeaters 262001 and 262002.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.click;
import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.logged;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.requests;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Start, choose a repeater, log list, close. */
class MainWindowTest {

	private RepeaterReader frame;

	@AfterEach
	void closeWindow() throws Exception {
		// closingSavesWindowPositionAndGpsPage closes the frame itself, so a frame that is no
		// longer displayable is not closed a second time.
		if (frame != null && frame.isDisplayable()) {
			Harness.close(frame);
		}
	}

	/**
	 * Reads a label's text on the event thread, with the label given by its field name.
	 */
	private String text(String label) throws Exception {
		return onEdt(() -> ((JLabel) get(frame, label)).getText());
	}

	@Test
	void startShowsTheRepeaterOfTheCommandLine() throws Exception {
		// The extra settings put the window at 140,60, which the location assertion checks after
		// start.
		frame = Harness.start(Harness.SETTINGS + "autoStartWindowX=140\nautoStartWindowY=60\n");
		assertEquals("Repeater Reader by N0CALL - Repeater DB0ABC (262001)", frame.getTitle());
		assertEquals("439.5000 MHz", text("lblTX"));
		assertEquals("431.9000 MHz", text("lblRX"));
		assertEquals("7.6 MHz", text("lblShift"));
		assertEquals("1", text("lblColorCode"));
		assertEquals("Musterstadt", text("lblLocation"));
		assertEquals("52.5200 13.4050", text("lblLATLONG"));
		assertEquals("2026-12-01 10:00:00", text("lastUpdatedLabel"));
		assertEquals("900 Sec", text("lblReflectorTimeOut"));
		String ts1 = text("lblTalkGroupsTS1");
		// The talk group labels are long composite texts, so only the parts that matter are
		// checked: static groups, a named group and a mirror on TS1, and a reflector with its
		// linked id on TS2.
		assertTrue(ts1.contains("262") && ts1.contains("2622") && ts1.contains("8 - Nordic") && ts1.contains("(Mirror 26299)"), ts1);
		String ts2 = text("lblTalkGroupsTS2");
		assertTrue(ts2.contains("2621") && ts2.contains("91") && ts2.contains("3100") && ts2.contains("REF4002 (REF4001)"), ts2);
		// The tooltip carries the talk group names that the label itself leaves out.
		assertTrue(((String) onEdt(() -> ((JLabel) get(frame, "lblTalkGroupsTS1")).getToolTipText())).contains("262 - Germany"));
		assertEquals("DB0ABC", onEdt(() -> ((JComboBox<?>) get(frame, "comboBoxSelectRepeater")).getSelectedItem().toString()));
		assertEquals(new java.awt.Point(140, 60), onEdt(() -> frame.getLocation()));
		assertEquals("DL2XYZ", frame.myFriendsArrayList.get(0).getCallsign());
		// The version check at start writes both versions into the frame's log, which logged
		// searches for this text.
		assertTrue(logged(frame, "current version: 1.0.0 - New version: 1.0.1"));
	}

	@Test
	void choosingAnotherRepeaterReadsIt() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		onEdt(() -> {
			JComboBox<?> combo = get(frame, "comboBoxSelectRepeater");
			// setSelectedIndex fires the combo box's listeners, and the second repeater is read
			// before the title and labels are checked straight after.
			combo.setSelectedIndex(1);
			return null;
		});
		assertEquals("Repeater Reader by N0CALL - Repeater DB0XYZ (262002)", frame.getTitle());
		assertEquals("Beispielburg", text("lblLocation"));
		assertTrue(text("lblTalkGroupsTS1").contains("263"));
		// Counts the profile requests before the refresh click, so it doesn't matter how many
		// start and selection made; the click must add exactly one.
		int profileReads = count("action=profile&q=262002");
		click(get(frame, "lblRefresh"));
		assertEquals(profileReads + 1, count("action=profile&q=262002"));
	}

	private int count(String query) throws Exception {
		// Counts the recorded requests whose line contains the query text.
		return (int) requests().stream().filter(line -> line.contains(query)).count();
	}

	@Test
	void callListThatCannotBeReadKeepsTheListBefore() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		// Size of the call list before the failed download; it must be the same afterwards.
		int calls = ((java.util.List<?>) get(frame, "arrayListCalls")).size();
		// The default factory is kept so the finally block can put it back for the tests that run
		// later.
		javax.net.ssl.SSLSocketFactory standard = javax.net.ssl.HttpsURLConnection.getDefaultSSLSocketFactory();
		// a context that trusts no server: the call list host cannot be reached
		javax.net.ssl.SSLContext trustsNone = javax.net.ssl.SSLContext.getInstance("TLS");
		// An empty trust manager array accepts no server certificate, so any HTTPS request the
		// download makes fails during the handshake.
		trustsNone.init(null, new javax.net.ssl.TrustManager[0], null);
		javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(trustsNone.getSocketFactory());
		try {
			// downloadCallList is private, so it is called through reflection, directly on the
			// test thread.
			java.lang.reflect.Method download = RepeaterReader.class.getDeclaredMethod("downloadCallList");
			download.setAccessible(true);
			download.invoke(frame);
		} finally {
			javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(standard);
		}
		assertEquals(calls, ((java.util.List<?>) get(frame, "arrayListCalls")).size());
	}

	@Test
	void clearLogListLeavesOneRow() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		DefaultTableModel model = get(frame, "tableStatusMessagesModel");
		// More than three rows before the click shows that the clear really removed something.
		assertTrue(model.getRowCount() > 3);
		onEdt(() -> {
			((JButton) get(frame, "btnClearLogList")).doClick();
			return null;
		});
		// After clearing, exactly one row is left, the notice that the log was cleared.
		assertEquals(1, (int) onEdt(() -> model.getRowCount()));
		assertTrue(((String) model.getValueAt(0, 1)).contains("Log cleared"));
		assertTrue(logged(frame, "Log List (Main Window) cleared"));
	}

	@Test
	void closingSavesWindowPositionAndGpsPage() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		// Changes the position, the reference choice, the max range and the friends toggle, all of
		// which closing must write to the settings.
		onEdt(() -> {
			frame.setLocation(150, 70);
			((javax.swing.JRadioButton) get(frame, "rdbtnReferenzPointOwnPosition")).setSelected(true);
			((JTextField) get(frame, "textFieldMaxRange")).setText("25");
			((JButton) get(frame, "btnSetMaxRange")).doClick();
			((javax.swing.JToggleButton) get(frame, "tglbtnShowOnlyFriends")).setSelected(true);
			return null;
		});
		Harness.close(frame);
		// Closing writes the settings; the own-position radio button is stored as reference 2.
		Properties saved = Harness.savedSettings();
		assertEquals("150", saved.getProperty("autoStartWindowX"));
		assertEquals("70", saved.getProperty("autoStartWindowY"));
		assertEquals("25", saved.getProperty("gpsMainPageMaxRange"));
		assertEquals("2", saved.getProperty("gpsMainPageReference"));
		assertEquals("true", saved.getProperty("gpsMainPageShowFriends"));
		// The own repeater list from the start settings is written back unchanged.
		assertEquals("262001:DB0ABC,262002:DB0XYZ", saved.getProperty("ownRepeaters"));
		// The frame may go away only after the settings are written, so the test waits until it is
		// no longer displayable.
		waitFor(() -> !frame.isDisplayable());
	}
}
