/*
 * Checks the main window's two socket.io feeds: the GPS feed started at start-up, which fills the
 * location table until it is stopped, and the hose line, which shows lh sessions on labels per
 * time slot. Messages are handed over by HTTP POST and reach the client through its socket, so
 * each test first waits for that socket to report connected and then polls for the effect.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import io.socket.client.Socket;

/** The socket.io GPS feed, the hoseline. */
class SocketFeedTest {

	private RepeaterReader frame;

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	/** Hands a message to the stand-in, which emits it on the feed. */
	private static void emit(String message) throws Exception {
		// POSTs the raw message as UTF-8 and insists on status 200, so a failed hand-over stops
		// the test here instead of as a timeout later.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/socket.io-feed").openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(message.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	private static void waitConnected(Object client) throws Exception {
		// Waits until the client's socket field reports connected, so the emits come after the
		// connection is up.
		waitFor(() -> ((Socket) get(client, "socket")).connected());
	}

	@Test
	void autoStartedGpsFeedFillsTheTableUntilItIsClosed() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "autoStartGps=true\ngpsMainPageReference=1\n");
		// waitFor yields the client once the frame has one, and that client is then waited on
		// until it is connected.
		waitConnected(waitFor(() -> get(frame, "clientLocation")));
		DefaultTableModel table = get(frame, "tableLocationsModel");
		emit("{\"SourceID\":2620101,\"Latitude\":52.6,\"Longitude\":13.5,\"Speed\":\"12\"}");
		waitFor(() -> onEdt(() -> table.getRowCount() == 1));
		// With reference 1 the distance is taken from the repeater at 52.5200 13.4050: about 8.9
		// km north and 6.4 km east to 52.6, 13.5 gives 10.97 km.
		assertEquals("10.97 km", onEdt(() -> table.getValueAt(0, 3)));

		// After the stop a second report is sent; the one-second sleep gives it time to arrive,
		// and the row count must stay 1.
		Harness.click(get(frame, "lblGpsStop"));
		emit("{\"SourceID\":2620102,\"Latitude\":52.6,\"Longitude\":13.5}");
		Thread.sleep(1000);
		assertEquals(1, (int) onEdt(() -> table.getRowCount()));
	}

	@Test
	void hoseLineFollowsTheTalkGroupOfItsField() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		onEdt(() -> {
			((JButton) get(frame, "btnHoseLine")).doClick();
			return null;
		});
		waitConnected(waitFor(() -> get(frame, "hoseLineSocketIO")));
		// Two session starts on different talk groups and time slots; the test waits until the
		// second slot's label reads TG 3100.
		emit(lh("Session-Start", "h1", "262", "1"));
		emit(lh("Session-Start", "h2", "3100", "2"));
		waitFor(() -> onEdt(() -> ((JLabel) get(frame, "lblTG2")).getText()).equals("TG 3100"));
		// The slot 1 call label keeps its text Call after the TG 262 session.
		assertEquals("Call", onEdt(() -> ((JLabel) get(frame, "lblCall1")).getText()));
	}
}
