/*
 * Drives the main window through its log and SysOp buttons and checks what the child windows then
 * show. Each test gets a fresh frame from the shared settings, and the frame is closed after the
 * test, so any child window is disposed inside the test itself. Swing state is only read or
 * changed inside onEdt, and anything filled in the background is polled with waitFor before it is
 * asserted.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The extended log, the SysOp view. */
class LogAndSysOpTest {

	private RepeaterReader frame;

	@BeforeEach
	void startWindow() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
	}

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	/**
	 * doClick runs the button's listeners at once on the calling thread, which is the event thread
	 * here, so the action has been handled when this call returns.
	 */
	private void press(String button) throws Exception {
		onEdt(() -> {
			((JButton) get(frame, button)).doClick();
			return null;
		});
	}

	@Test
	void extendedLogShowsEveryEntryNewestFirst() throws Exception {
		// One lh message and one location message are written before the log window opens, so the
		// log list holds both of them on top of the entries made at start.
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "e1", "262", "1"));
			frame.writeServerLocationMessage("{\"SourceID\":2620101,\"Latitude\":52.6,\"Longitude\":13.5,\"Speed\":\"12\"}");
			return null;
		});
		press("btnOpenExtendedLog");
		LogFrame log = Harness.window(LogFrame.class);
		DefaultTableModel model = get(log, "model");
		// The table is filled after the window appears, so the test waits until it has exactly as
		// many rows as the frame's log list before reading columns 1 to 3.
		waitFor(() -> onEdt(() -> model.getRowCount() == frame.logArrayList.size()));
		List<String> rows = onEdt(() -> {
			List<String> all = new ArrayList<String>();
			for (int row = 0; row < model.getRowCount(); row++) {
				all.add(model.getValueAt(row, 1) + "|" + model.getValueAt(row, 2) + "|" + model.getValueAt(row, 3));
			}
			return all;
		});
		// Row 0 is the location report written last and row 1 the session start written before it,
		// which is what newest first means; the start-up repeater entry lies further down, so for
		// it only contains is checked.
		assertTrue(rows.get(0).startsWith("GPS|Location-Report|DL2XYZ-9 (2620101) - 52.6 13.5 - Speed 12"), rows.get(0));
		assertTrue(rows.get(1).startsWith("QSO|Session-Start|TS1 - TG 262 - DL1ABC Hans (2620100) - DB0DEF - RSSI S7"), rows.get(1));
		assertTrue(rows.contains("System|Repeater|Read General Information for Repeater (DB0ABC - 262001)"), rows.toString());

		// a click on the log table keeps the one log window
		Harness.click(get(frame, "tableStatusMessages"));
		// Counts every showing LogFrame, so a click on the main log table that opened a second log
		// window would make this 2.
		assertEquals(1, Arrays.stream(Window.getWindows()).filter(w -> w instanceof LogFrame && w.isShowing()).count());
		onEdt(() -> {
			log.dispose();
			return null;
		});
		// The frame tracks the log window in logWindowIsOpen; the flag may change only after
		// dispose has been handled, so the test waits for it to become false instead of asserting
		// it at once.
		waitFor(() -> !(boolean) get(frame, "logWindowIsOpen"));
	}

	@Test
	void sysOpListsTheRepeatersClusterAndTheClustersOfItsName() throws Exception {
		press("btnSysop");
		SysOpFrame sysop = Harness.window(SysOpFrame.class);
		DefaultListModel<ClusterListMasterConnected> connected = get(sysop, "listModelConnected");
		// The connected list is filled after the window opens; exactly one entry is expected, the
		// cluster of the repeater read at start.
		waitFor(() -> onEdt(() -> connected.size() == 1));
		assertEquals("TS1 - Nordic (TG8)", connected.get(0).toString());
		// Selecting the connected entry fills the master list with every cluster of the same name,
		// here two that differ only in talk group.
		onEdt(() -> {
			((JList<?>) get(sysop, "listConnected")).setSelectedIndex(0);
			return null;
		});
		DefaultListModel<ClusterListMaster> master = get(sysop, "listModelMaster");
		// DefaultListModel.toString prints its elements in order, so this also checks the order of
		// the two clusters.
		assertEquals("[Nordic (TG8), Nordic (TG9)]", onEdt(() -> master.toString()));
		onEdt(() -> {
			sysop.dispose();
			return null;
		});
	}
}
