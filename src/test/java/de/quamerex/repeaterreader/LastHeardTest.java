/*
 * Starts the main window with the shared settings for each test and closes it afterwards, then
 * checks how last-heard messages fill the two time-slot panels, the log, the global list and the
 * chart. Tests that go through the broker first start monitoring and wait for results. The others
 * call writeServerMessage directly on the event thread, which lets them assert right after the
 * call without waiting.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.logged;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.publish;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Last-heard monitoring, TG kinds, chart, and the timed-TG and cluster checks. */
class LastHeardTest {

	private RepeaterReader frame;

	@BeforeEach
	void startWindow() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
	}

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	private String text(String label) throws Exception {
		return onEdt(() -> ((JLabel) get(frame, label)).getText());
	}

	private Color background(String panel) throws Exception {
		return onEdt(() -> ((JPanel) get(frame, panel)).getBackground());
	}

	@Test
	void sessionFillsTheTimeSlotPanelAndTheLog() throws Exception {
		Harness.startMonitoring(frame);
		publish("repeaterreader/lh", lh("Session-Start", "s1", "262", "1"));
		waitFor(() -> text("lblCall1").equals("DL1ABC"));
		assertEquals("Hans", text("lblName1"));
		assertEquals("TG 262", text("lblTG1"));
		// An RSSI of -85 in the message shows as S7.
		assertEquals("S7", text("lblRSSI1"));
		assertEquals("2620100", text("labelDMRid1"));
		assertEquals("DB0DEF (Sample)", text("lblRepeater1"));
		assertEquals(frame.config.getCurrentColorStatic(), background("panelTS1"));
		assertEquals("Call", text("lblCall2"));
		waitFor(() -> !text("labelTalkTimerTS1").equals("0"));

		publish("repeaterreader/lh", lh("Session-Stop", "s1", "262", "1"));
		waitFor(() -> text("lblRSSI1").startsWith("last heard @"));
		assertEquals(frame.config.getCurrentColorStandby(), background("panelTS1"));
		// Start and stop make two messages; the counter label carries two trailing spaces.
		assertEquals("2  ", text("lblMessagecounter"));
		// Log fields are joined by '|' in Harness.describe, so this matches the event, slot and
		// talk group stored next to each other.
		assertTrue(logged(frame, "Session-Stop|1|262|"));

		publish("repeaterreader/service", "{\"Event\":\"START\",\"Message\":\"Server started\"}");
		waitFor(() -> logged(frame, "START Server started"));
	}

	@Test
	void longSessionGoesToTheGlobalLastHeardList() throws Exception {
		Harness.startMonitoring(frame);
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "s2", "2622", "1"));
			return null;
		});
		// the stored session started five seconds ago
		java.util.List<Session> sessions = get(frame, "sessionArrayList");
		// The replacement keeps session id s2, so the stop below still matches it.
		onEdt(() -> sessions.set(0, new Session("s2", sessions.get(0).getsStart() - 5, 0, "DB0DEF")));
		onEdt(() -> {
			// Talk group and reflector are set on the replacement before the stop is written, all
			// in one event-thread call.
			sessions.get(0).setTalkGroup("2622");
			sessions.get(0).setReflector("0");
			frame.writeServerMessage(lh("Session-Stop", "s2", "2622", "1"));
			return null;
		});
		assertTrue(onEdt(() -> ((JTextArea) get(frame, "textAreaGlobalLastHeard")).getText()).startsWith("TG 2622 (5s)"));
		assertEquals(frame.config.getCurrentColorStandby(), background("panelTS1"));
	}

	@Test
	void hiddenStaticTalkGroupsNoLongerReachThePanel() throws Exception {
		// Each click toggles hideTS1static; the second click at the end turns it off again.
		Harness.click(get(frame, "lblTS1static"));
		assertTrue((boolean) get(frame, "hideTS1static"));
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "s3", "262", "1"));
			return null;
		});
		// With static talk groups hidden, a session on TG 262 leaves the panel at its default,
		// while TG 2622 below is treated as dynamic and shown in the dynamic colour.
		assertEquals("Call", text("lblCall1"));
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "s4", "2622", "1"));
			return null;
		});
		assertEquals("TG 2622", text("lblTG1"));
		assertEquals(frame.config.getCurrentColorDynamic(), background("panelTS1"));
		Harness.click(get(frame, "lblTS1static"));
		assertTrue(!(boolean) get(frame, "hideTS1static"));
	}

	@Test
	void timedTalkGroupReachesTs2WhileItsWindowIsOpen() throws Exception {
		onEdt(() -> {
			// No monitoring is started. TG 3100 on slot 2 is shown with the timed colour, so its
			// window counts as open at the time of the test.
			frame.writeServerMessage(lh("Session-Start", "s5", "3100", "2"));
			return null;
		});
		assertEquals("TG 3100", text("lblTG2"));
		assertEquals(frame.config.getCurrentColorTimed(), background("panelTS2"));
		// a talk group that is neither subscribed nor timed stays away
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "s6", "3101", "2").replace("2620100", "2620102"));
			return null;
		});
		assertEquals("TG 3100", text("lblTG2"));
	}

	@Test
	void clusterSessionOfAMemberRepeaterShowsAsCluster() throws Exception {
		// 262004 is no member of the cluster 1001 the repeater is in
		onEdt(() -> {
			// The repeater id in the message is swapped, so the session comes from a repeater
			// outside the cluster and the panel stays at its default.
			frame.writeServerMessage(lh("Session-Start", "s7", "8", "1").replace("262003", "262099"));
			return null;
		});
		assertEquals("Call", text("lblCall1"));
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "s8", "8", "1"));
			return null;
		});
		// Talk group 8 from a member repeater shows with an extra bracketed text and in the
		// cluster colour.
		assertEquals("TG 8 (TG8)", text("lblTG1"));
		assertEquals(frame.config.getCurrentColorCluster(), background("panelTS1"));
	}

	@Test
	void chartGetsTheSessionsOfItsTalkGroup() throws Exception {
		Harness.startMonitoring(frame);
		onEdt(() -> {
			((JButton) get(frame, "btnViewChart")).doClick();
			return null;
		});
		ChartView chart = waitFor(() -> get(frame, "chartWindow"));
		waitFor(() -> onEdt(() -> chart.isShowing()));
		onEdt(() -> {
			((JTextField) get(chart, "textFieldTG")).setText("262");
			((JButton) get(chart, "btnStart")).doClick();
			return null;
		});
		TimeSeries series = get(chart, "series");
		// the series is changed on the event thread alone, by the message and by the timer
		java.util.List<Boolean> onEventThread = new java.util.concurrent.CopyOnWriteArrayList<Boolean>();
		series.addChangeListener(event -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		publish("repeaterreader/lh", lh("Session-Start", "s9", "262", "1"));
		waitFor(() -> onEdt(() -> series.getItemCount() > 0 && series.getValue(series.getItemCount() - 1).intValue() == 1));
		// More than two change events means later updates were seen as well as the message's own,
		// before the thread check runs.
		waitFor(() -> onEventThread.size() > 2);
		assertTrue(!onEventThread.contains(false));
		onEdt(() -> {
			chart.dispose();
			return null;
		});
		// closing the chart ends its timer: a cancelled timer refuses any task, here one that does nothing
		waitFor(() -> {
			try {
				// Timer.schedule throws IllegalStateException once the timer is cancelled. While
				// the timer still runs, the task is only queued 60 s ahead and returning false
				// keeps the wait going.
				chart.timer.schedule(new java.util.TimerTask() {
					public void run() {
						// only the scheduling is probed
					}
				}, 60000L);
				return false;
			} catch (IllegalStateException cancelled) {
				return true;
			}
		});
	}
}
