/*
 * Drives the main window through the test harness and checks what it posts over HTTP. Each test
 * starts the window with its own settings lines appended to the harness defaults, feeds in one
 * session-start message, then reads the harness's recorded requests, each parsed as JSON with a
 * url and a form, and filters them by URL prefix. Counts are taken before and after the message,
 * so only the posts it caused are compared.
 */
package de.quamerex.repeaterreader;

import static de.quamerex.repeaterreader.Harness.get;
import static de.quamerex.repeaterreader.Harness.lh;
import static de.quamerex.repeaterreader.Harness.onEdt;
import static de.quamerex.repeaterreader.Harness.requests;
import static de.quamerex.repeaterreader.Harness.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The web API: every display change is posted; the API window gets and keeps a key. */
class WebApiTest {

	private static final String OWN_URL = "http://127.0.0.1/rr/write.php";
	private static final String SERVICE_URL = "https://www.repeaterservice.example/service/write08154711.php";

	/**
	 * Set by each test and closed after each test, so every test starts with a new window.
	 */
	private RepeaterReader frame;

	@AfterEach
	void closeWindow() throws Exception {
		Harness.close(frame);
	}

	private List<JSONObject> posts(String url) throws Exception {
		// Keeps the recorded order, so the last element of the result is the newest matching post.
		return requests().stream().map(JSONObject::new).filter(r -> r.getString("url").startsWith(url))
				.collect(Collectors.toList());
	}

	private void session() throws Exception {
		// The message is delivered on the event thread, where the window also updates its labels.
		onEdt(() -> {
			frame.writeServerMessage(lh("Session-Start", "w1", "262", "1"));
			return null;
		});
	}

	@Test
	void sessionIsPostedToTheOwnUrl() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "apiOn=true\napiURL=" + OWN_URL + "\n");
		int before = posts(OWN_URL).size();
		session();
		List<JSONObject> posts = posts(OWN_URL);
		// One session start gives exactly one post to the configured URL.
		assertEquals(before + 1, posts.size());
		JSONObject form = posts.get(posts.size() - 1).getJSONObject("form");
		assertEquals("DL1ABC", form.getString("callSign"));
		assertEquals("TG 262", form.getString("talkGroup"));
		assertEquals("1", form.getString("timeSlot"));
		assertEquals("3c8dbc", form.getString("backgroundColor"));
		assertTrue(form.getString("tgSettings").contains("2622"));
		// With no user hash in the settings, the form carries no hash field at all.
		assertTrue(!form.has("userHash"));
	}

	@Test
	void withAUserHashTheServiceGetsItWithTheHashFields() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "apiOn=true\napiURL=" + OWN_URL + "\nuserHash=0123456789abcdef\nuserHashS=secret\n");
		int own = posts(OWN_URL).size();
		session();
		// With a user hash set, the post goes to the service URL instead, and the own URL gets no
		// new post.
		List<JSONObject> posts = posts(SERVICE_URL);
		JSONObject form = posts.get(posts.size() - 1).getJSONObject("form");
		assertEquals("DL1ABC", form.getString("callSign"));
		assertEquals("0123456789abcdef", form.getString("userHash"));
		assertEquals("secret", form.getString("userHashS"));
		assertEquals(own, posts(OWN_URL).size());
	}

	@Test
	void withTheApiOffNothingIsPosted() throws Exception {
		frame = Harness.start(Harness.SETTINGS + "apiOn=false\napiURL=" + OWN_URL + "\n");
		int before = posts(OWN_URL).size() + posts(SERVICE_URL).size();
		session();
		assertEquals(before, posts(OWN_URL).size() + posts(SERVICE_URL).size());
		// With the API off, the display is still updated even though nothing is sent.
		assertEquals("TG 262", onEdt(() -> ((javax.swing.JLabel) get(frame, "lblTG1")).getText()));
	}

	@Test
	void apiWindowGetsAKeyAndSaveKeepsIt() throws Exception {
		frame = Harness.start(Harness.SETTINGS);
		Harness.click(get(frame, "lblApiSettings"));
		ApiFrame api = Harness.window(ApiFrame.class);
		// The main window stays disabled while the API window is open.
		assertTrue(!frame.isEnabled());
		onEdt(() -> {
			((JButton) get(api, "btnGetAnApi")).doClick();
			return null;
		});
		String hash = onEdt(() -> ((JTextField) get(api, "textFieldUserHash")).getText());
		String hashS = onEdt(() -> ((JTextField) get(api, "textFieldUserHashS")).getText());
		// Pressing the button sends exactly one key request and fills both key fields.
		assertEquals(1, posts("https://www.service.example/service/rr_create_hash.php").size());
		assertEquals(32, hash.length());
		assertEquals(16, hashS.length());
		assertTrue(onEdt(() -> ((JTextField) get(api, "textFieldGlobalAPIurl")).getText()).endsWith("?rr=" + hash));
		onEdt(() -> {
			((javax.swing.JCheckBox) get(api, "chckbxActivateTheApi")).setSelected(true);
			((JButton) get(api, "button_2")).doClick();
			return null;
		});
		// The main window is enabled again only after saving closes the API window, so the saved
		// settings are read after that.
		waitFor(() -> frame.isEnabled());
		Properties saved = Harness.savedSettings();
		assertEquals(hash, saved.getProperty("userHash"));
		assertEquals(hashS, saved.getProperty("userHashS"));
		assertEquals("true", saved.getProperty("apiOn"));
	}
}
