/*
 * Each test starts the main window through Harness with one extra setting, begins monitoring and
 * publishes GPS messages to the broker, reading the locations table model on the event thread. The
 * first test runs one flow through the range filter, the friends filter and clearing the list. The
 * second checks that bad range input is refused.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.publish;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;


import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** GPS reports, measured from the repeater. */
class GpsTest {

	private RepeaterReader frame;
	private DefaultTableModel table;

	@BeforeEach
	void startWindow() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "gpsMainPageReference=1\n");
		table = get(frame, "tableLocationsModel");
		Harness.startMonitoring(frame);
	}

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	private static String gps(String dmrId) {
		// Latitude, longitude, speed, course and altitude are fixed, so reports differ only in the
		// sender's DMR id.
		return "{\"SourceID\":" + dmrId + ",\"Latitude\":52.60,\"Longitude\":13.50,\"Speed\":\"12\",\"Course\":\"90\",\"Altitude\":\"40\"}";
	}

	private int rows() throws Exception {
		return onEdt(() -> table.getRowCount());
	}

	/**
	 * Sets the range the way a user would, typing into the field and clicking the button, all in
	 * one event-thread call.
	 */
	private void setMaxRange(String range) throws Exception {
		onEdt(() -> {
			((JTextField) get(frame, "textFieldMaxRange")).setText(range);
			((JButton) get(frame, "btnSetMaxRange")).doClick();
			return null;
		});
	}

	@Test
	void reportLandsWithItsDistanceFromTheRepeater() throws Exception {
		publish("repeaterreader/gps", gps("2620101"));
		waitFor(() -> rows() == 1);
		assertEquals("DL2XYZ", table.getValueAt(0, 1));
		assertEquals("9", table.getValueAt(0, 2));
		assertEquals("10.97 km", table.getValueAt(0, 3));
		assertEquals("36°", table.getValueAt(0, 4));
		assertEquals("12", table.getValueAt(0, 5));

		// beyond the max range: dropped
		setMaxRange("5");
		publish("repeaterreader/gps", gps("2620102"));
		// A dropped report adds no row, so the wait is on the GPS message counter reaching two
		// (with its trailing spaces), which shows the second message was processed. The pause then
		// gives a late row time to appear before the rows are counted.
		waitFor(() -> "2  ".equals(onEdt(() -> ((javax.swing.JLabel) get(frame, "lblMsgCounterGps")).getText())));
		Thread.sleep(500);
		assertEquals(1, rows());

		// 0 disables the range again; show only friends drops DL3GPS and keeps the friend DL2XYZ
		setMaxRange("0");
		onEdt(() -> {
			((JToggleButton) get(frame, "tglbtnShowOnlyFriends")).setSelected(true);
			return null;
		});
		publish("repeaterreader/gps", gps("2620102"));
		publish("repeaterreader/gps", gps("2620101"));
		// Two rows means only one of the two new reports was added, with the earlier row still in
		// place.
		waitFor(() -> rows() == 2);
		assertEquals("DL2XYZ", table.getValueAt(0, 1));

		onEdt(() -> {
			((JButton) get(frame, "btnClearList")).doClick();
			return null;
		});
		assertEquals(0, rows());
	}

	@Test
	void maxRangeThatIsNoNumberIsRefused() throws Exception {
		setMaxRange("7");
		// Uses invokeLater rather than onEdt, because the click opens a modal dialog that would
		// block invokeAndWait until it is closed.
		SwingUtilities.invokeLater(() -> {
			try {
				((JTextField) get(frame, "textFieldMaxRange")).setText("abc");
				((JButton) get(frame, "btnSetMaxRange")).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JDialog dialog = Harness.window(JDialog.class);
		String message = onEdt(() -> ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString());
		assertTrue(message.startsWith("Please insert a valid Integer"), message);
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
		// The 7 from the first call remains, so the invalid text changed nothing.
		assertEquals(7, (int) get(frame, "maxRange"));
	}
}
