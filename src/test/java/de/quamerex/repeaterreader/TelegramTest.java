/*
 * Checks the Telegram side of the main window: reports to the private and group chats on lh and
 * GPS messages, the command server that polls for updates and answers commands, the hint when no
 * chat is set up, and the bot settings window. Each start notes how many requests were recorded,
 * and sent reads only the requests after that mark, decoded from the Bot API URLs. Updates for the
 * command server are written to a file next to the request log, which is deleted after each test.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.requests;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Telegram reports, the command server, its settings window. */
class TelegramTest {

	/**
	 * Token, private chat 1111, group chat -2222 and the own call; the tests check the chat ids
	 * the messages go to.
	 */
	private static final String TELEGRAM = Harness.SETTINGS + "telegramToken=T0KEN\ntelegramChat=1111\n"
			+ "telegramGroupChat=-2222\ntelegramMyCall=DL1ABC\n";
	private static final Path UPDATES = Paths.get(System.getProperty("standin.log")).resolveSibling("telegram-updates.json");

	private RepeaterReader frame;
	/**
	 * Number of recorded requests right after start, so that requests made during start-up are not
	 * counted.
	 */
	private int mark;

	private void start(String settings) throws Exception {
		frame = Harness.start(settings);
		mark = requests().size();
	}

	@AfterEach
	void closeWindow() throws Exception {
		Files.deleteIfExists(UPDATES);
		Harness.close(frame);
	}

	/** What the bot sent with this method, as "chat_id: text" (or "chat_id: latitude,longitude"). */
	private List<String> sent(String method) throws Exception {
		// Only the requests after mark are read; each URL query is split and URL-decoded, and
		// where there is no text parameter, latitude and longitude are joined with a comma.
		List<String> requests = requests();
		return requests.subList(mark, requests.size()).stream().map(r -> new JSONObject(r).getString("url"))
				.filter(url -> url.startsWith("https://api.telegram.org/botT0KEN/" + method + "?")).map(url -> {
					Properties query = new Properties();
					for (String pair : URI.create(url).getRawQuery().split("&")) {
						// The limit of 2 keeps any equals sign inside the value.
						String[] kv = pair.split("=", 2);
						query.setProperty(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
					}
					return query.getProperty("chat_id") + ": " + query.getProperty("text",
							query.getProperty("latitude") + "," + query.getProperty("longitude"));
				}).collect(Collectors.toList());
	}

	private void lhMessage(String message) throws Exception {
		onEdt(() -> {
			frame.writeServerMessage(message);
			return null;
		});
	}

	private static String friend(String message) {
		// Turns a message about the own id and call into one about the friend's.
		return message.replace("2620100", "2620101").replace("DL1ABC", "DL2XYZ");
	}

	@Test
	void reportsGoToThePrivateAndTheGroupChat() throws Exception {
		start(TELEGRAM + "telegramNotifyMyCalls=true\ntelegramNotifyCallsFriends=true\n"
				+ "telegramNotifyCallsFriendsOnlyInGroup=true\ntelegramNotifyMyGPS=true\ntelegramNotifyMyGPSMap=true\n"
				+ "telegramNotifyMyPrivateCalls=true\n");
		lhMessage(lh("Session-Start", "t1", "262", "1"));
		// A session start alone sends nothing; the report goes out on the stop.
		assertEquals(0, sent("sendMessage").size());
		lhMessage(lh("Session-Stop", "t1", "262", "1"));
		List<String> messages = sent("sendMessage");
		assertEquals(1, messages.size());
		assertTrue(messages.get(0).startsWith("1111: Repeater Reader [LH-Report] for DL1ABC\n"), messages.get(0));
		assertTrue(messages.get(0).contains("TG 262 - Germany\n"));

		lhMessage(friend(lh("Session-Stop", "t2", "262", "1")));
		messages = sent("sendMessage");
		// With friends only in the group, the friend's report goes to -2222 and is the second
		// message, after the own one.
		assertTrue(messages.get(1).startsWith("-2222: Repeater Reader [LH-Report] for DL2XYZ\n"), messages.get(1));

		// a private call of the friend to my call
		lhMessage(friend(lh("Session-Stop", "t3", "MYID", "1")).replace("MYID", "2620100"));
		assertTrue(sent("sendMessage").stream().anyMatch(m -> m.startsWith("1111: Repeater Reader [Private-Call] for DL1ABC\n")
				&& m.contains("From: DL2XYZ - Erika")));

		onEdt(() -> {
			frame.writeServerLocationMessage("{\"SourceID\":2620100,\"Latitude\":52.6,\"Longitude\":13.5}");
			return null;
		});
		// The own position gives a text report and, with the map option, exactly one sendLocation
		// with the coordinates.
		assertTrue(sent("sendMessage").stream().anyMatch(m -> m.startsWith("1111: Repeater Reader [GPS-Report] for DL1ABC\n")
				&& m.contains("Position: 52.6 * 13.5")));
		assertEquals(List.of("1111: 52.6,13.5"), sent("sendLocation"));
	}

	@Test
	void commandServerCountsAndAnswersCommands() throws Exception {
		start(TELEGRAM);
		lhMessage(lh("Session-Start", "t4", "262", "1"));
		lhMessage(lh("Session-Stop", "t4", "262", "1"));
		// Three updates: /lh from the private chat, /lh from the unknown chat 9999 and plain text
		// from the group chat; two replies are expected, so chat 9999 gets none and the plain text
		// gets the command list.
		Files.write(UPDATES, ("{\"update_id\":100,\"message\":{\"message_id\":1,\"chat\":{\"id\":1111},\"text\":\"/lh\"}}\n"
				+ "{\"update_id\":101,\"message\":{\"message_id\":2,\"chat\":{\"id\":9999},\"text\":\"/lh\"}}\n"
				+ "{\"update_id\":102,\"message\":{\"message_id\":3,\"chat\":{\"id\":-2222},\"text\":\"hello\"}}\n").getBytes());
		Harness.click(get(frame, "labelTelegramStart"));
		waitFor(() -> sent("sendMessage").size() == 2);
		List<String> replies = sent("sendMessage");
		assertTrue(replies.get(0).startsWith("1111: Repeater Reader [Last Heard]\n"), replies.get(0));
		assertTrue(replies.get(0).contains(" TS1 TG 262 DL1ABC Hans\n"));
		assertEquals("-2222: Repeater Reader commands: /lh - the last heard", replies.get(1));
		// The counter label matches the two replies sent.
		assertEquals("2", onEdt(() -> ((JLabel) get(frame, "labelTelegramMessageCounter")).getText()));
		// the next poll asks from the next update on, so nothing is answered twice
		waitFor(() -> requests().stream().anyMatch(r -> r.contains("getUpdates?offset=103")));
		Harness.click(get(frame, "labelTelegramStop"));
		// After the stop, no further replies appear.
		assertEquals(2, sent("sendMessage").size());
	}

	@Test
	void withoutAChatTheCommandServerShowsTheHint() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		// Polls counted before the click; with no token or chat set, the click must not add any.
		int polls = (int) requests().stream().filter(r -> r.contains("getUpdates")).count();
		JLabel start = get(frame, "labelTelegramStart");
		// The click is dispatched with invokeLater because the hint is a JOptionPane dialog that
		// holds the event until it is closed; the test finds the dialog and disposes it.
		SwingUtilities.invokeLater(() -> start.dispatchEvent(new java.awt.event.MouseEvent(start,
				java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
		JDialog dialog = Harness.window(JDialog.class);
		String message = onEdt(() -> ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage().toString());
		assertTrue(message.startsWith("You have to setup your Telegram bot"), message);
		onEdt(() -> {
			dialog.dispose();
			return null;
		});
		// 2.5 seconds gives any getUpdates request time to be recorded, so an unchanged count
		// shows none was sent.
		Thread.sleep(2500);
		assertEquals(polls, (int) requests().stream().filter(r -> r.contains("getUpdates")).count());
	}

	@Test
	void settingsWindowSavesWhatItShows() throws Exception {
		start(TELEGRAM + "telegramNotifyMyCalls=true\n");
		Harness.click(get(frame, "lblTelegram"));
		TelegramBotFrame settings = Harness.window(TelegramBotFrame.class);
		// The window fills its fields after it opens, so the test waits for the chat field to show
		// the saved 1111.
		waitFor(() -> onEdt(() -> ((JTextField) get(settings, "textFieldChat")).getText()).equals("1111"));
		assertTrue(onEdt(() -> ((JCheckBox) get(settings, "chckbxNotifyMyCalls")).isSelected()));
		onEdt(() -> {
			((JTextField) get(settings, "textFieldChat")).setText("3333");
			((JCheckBox) get(settings, "chckbxNotifyGPSFriends")).setSelected(true);
			((JTextField) get(settings, "textFieldNotifyCallsFriendsOnlyTG")).setText("262");
			((JCheckBox) get(settings, "chckbxAutoStartTelegram")).setSelected(true);
			((JButton) get(settings, "btnSave")).doClick();
			return null;
		});
		// Saving enables the main frame again, which marks that the settings were written.
		waitFor(() -> frame.isEnabled());
		Properties saved = Harness.savedSettings();
		assertEquals("3333", saved.getProperty("telegramChat"));
		assertEquals("true", saved.getProperty("telegramNotifyGPSFriends"));
		assertEquals("262", saved.getProperty("telegramNotifyCallsFriendsOnly_TG"));
		assertEquals("true", saved.getProperty("autoStartTelegram"));
		// Values not touched in the window, such as this notify option and the token, must be
		// written back as well.
		assertEquals("true", saved.getProperty("telegramNotifyMyCalls"));
		assertEquals("T0KEN", saved.getProperty("telegramToken"));
	}
}
