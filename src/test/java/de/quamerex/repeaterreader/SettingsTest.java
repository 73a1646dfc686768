/*
 * Works through the settings window in one long test: it opens from the main window's menu label,
 * adds a repeater by DMR id, refuses an unknown id, adds a friend, switches to the system look and
 * feel and saves. The checks then turn back to the main window: its repeater combo box, the saved
 * settings and the GPS table filter, which now lets the new friend through. The frame stays
 * disabled while the settings window is open, so its being enabled again marks that saving has
 * finished.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/** The settings window: own repeaters by DMR id, friends, look and feel. */
class SettingsTest {

	@Test
	void settingsAddRepeaterAndFriendAndApplyTheLookAndFeel() throws Exception {
		// The system look and feel is taken from this property, so choosing it gives Nimbus on any
		// platform and the class check below holds everywhere.
		System.setProperty("swing.systemlaf", NimbusLookAndFeel.class.getName());
		// Starts with only one own repeater and without the shared settings, so the added friend
		// is the only one.
		RepeaterReader frame = Harness.start("ownRepeaters=262001:DB0ABC\n");
		Harness.click(get(frame, "lblMenue"));
		Settings settings = Harness.window(Settings.class);
		assertTrue(!frame.isEnabled());
		DefaultListModel<Repeater> repeaters = get(settings, "listModelRepeaters");
		waitFor(() -> onEdt(() -> repeaters.size() == 1));

		onEdt(() -> {
			((JTextField) get(settings, "textFieldRepeaterDmrId")).setText("262002");
			((JButton) get(settings, "btnAddRepeater")).doClick();
			return null;
		});
		assertEquals("DB0XYZ", onEdt(() -> repeaters.get(1).getCallsign()));

		// invokeLater, not onEdt: the refusal is a JOptionPane dialog, and the click would not
		// return until it closes, so the test finds the dialog with Harness.window instead of
		// waiting for the click.
		SwingUtilities.invokeLater(() -> {
			try {
				((JTextField) get(settings, "textFieldRepeaterDmrId")).setText("262999");
				((JButton) get(settings, "btnAddRepeater")).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		JDialog refusal = Harness.window(JDialog.class);
		// The option pane is the first component of the dialog's content pane, and its message is
		// the refusal text.
		String message = onEdt(() -> ((JOptionPane) refusal.getContentPane().getComponent(0)).getMessage().toString());
		assertTrue(message.startsWith("No repeater with the DMR id \"262999\""), message);
		onEdt(() -> {
			refusal.dispose();
			return null;
		});
		// The refused id added nothing, so the list still holds two repeaters.
		assertEquals(2, (int) onEdt(() -> repeaters.size()));

		onEdt(() -> {
			((JTextField) get(settings, "textFieldFriend")).setText("dl3gps");
			((JButton) get(settings, "btnAddFriend")).doClick();
			((JCheckBox) get(settings, "chckbxSystemLAF")).setSelected(true);
			((JButton) get(settings, "btnSave")).doClick();
			return null;
		});
		waitFor(() -> frame.isEnabled());
		assertEquals(NimbusLookAndFeel.class, UIManager.getLookAndFeel().getClass());
		JComboBox<?> combo = get(frame, "comboBoxSelectRepeater");
		assertEquals(2, (int) onEdt(() -> combo.getItemCount()));
		assertEquals("DB0XYZ", onEdt(() -> combo.getItemAt(1).toString()));
		Properties saved = Harness.savedSettings();
		assertEquals("262001:DB0ABC,262002:DB0XYZ", saved.getProperty("ownRepeaters"));
		assertEquals("DL3GPS", saved.getProperty("friends"));
		assertEquals("true", saved.getProperty("autoStartUseSystemLAF"));

		// the new friend passes "show only friends" in the GPS table
		DefaultTableModel table = get(frame, "tableLocationsModel");
		onEdt(() -> {
			((JToggleButton) get(frame, "tglbtnShowOnlyFriends")).setSelected(true);
			// Only one of the two source ids belongs to the friend added above, so with only
			// friends shown the table keeps one row.
			frame.writeServerLocationMessage("{\"SourceID\":2620102,\"Latitude\":52.6,\"Longitude\":13.5}");
			frame.writeServerLocationMessage("{\"SourceID\":2620101,\"Latitude\":52.6,\"Longitude\":13.5}");
			return null;
		});
		assertEquals(1, table.getRowCount());
		assertEquals("DL3GPS", table.getValueAt(0, 1));
		Harness.close(frame);
	}
}
