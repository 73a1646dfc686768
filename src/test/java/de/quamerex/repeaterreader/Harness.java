/*
 * Gives the UI tests one way to start the real main window, act on it and read its state. start
 * writes the settings file and calls main, then polls until a window that was not there before
 * reports start-up done and has its call list. get reads private fields by reflection, onEdt runs
 * code on the event thread and hands back its result or exception, and waitFor polls a condition.
 * Every action on Swing state goes through onEdt.
 */
package de.quamerex.repeaterreader;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Starts Repeater Reader as its main method does, against the stand-ins that scripts/test.sh
 * starts, and reads and drives its window.
 */
class Harness {

	static final String SETTINGS = "ownRepeaters=262001:DB0ABC,262002:DB0XYZ\nfriends=DL2XYZ\n";

	/**
	 * Writes the settings file of DB0ABC, runs main with that callsign and waits until the window
	 * has read the repeater.
	 */
	static RepeaterReader start(String settings) throws Exception {
		// ISO 8859-1 is the encoding Properties.load uses for a byte stream, so text written here
		// reads back as written.
		Files.write(Paths.get("RepeaterReader_DB0ABC.properties"), settings.getBytes(StandardCharsets.ISO_8859_1));
		// Frames from earlier tests stay in Frame.getFrames after dispose, so the list taken
		// before main tells the new window apart.
		List<Frame> before = Arrays.asList(Frame.getFrames());
		RepeaterReader.main(new String[] { "DB0ABC" });
		RepeaterReader frame = waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f instanceof RepeaterReader && !before.contains(f) && (boolean) get(f, "startUpDone")) {
					return (RepeaterReader) f;
				}
			}
			return null;
		});
		// An empty event-thread call returns only after the events queued so far have run.
		onEdt(() -> null);
		// the call list is read on a thread of its own
		waitFor(() -> !((java.util.List<?>) get(frame, "arrayListCalls")).isEmpty());
		return frame;
	}

	/** Runs the window's own closing listener, as a click on its close box does, and disposes it. */
	static void close(RepeaterReader frame) throws Exception {
		onEdt(() -> {
			// Calling the listeners by hand runs the window's closing code, which dispose alone
			// does not trigger.
			for (WindowListener listener : frame.getWindowListeners()) {
				listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
			frame.dispose();
			return null;
		});
	}

	/** Clicks the label (or any component with a mouse listener) on the event thread: press, release, click. */
	static void click(JComponent component) throws Exception {
		onEdt(() -> {
			// Press, release and click are sent in that order, at point 1,1 with one click and
			// button 1, so a listener that reacts to any of them fires.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), 0, 1, 1, 1, false,
						MouseEvent.BUTTON1));
			}
			return null;
		});
	}

	/** The showing window of this class, once it is there. */
	static <T extends Window> T window(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			return null;
		});
	}

	/** Clicks Start and waits until the window is subscribed to the broker. */
	static void startMonitoring(RepeaterReader frame) throws Exception {
		click(get(frame, "lblStart"));
		waitFor(() -> (boolean) get(frame, "useWatchDog") ? true : null);
	}

	static void publish(String topic, String message) throws Exception {
		// Each message gets a new client with a generated id and in-memory persistence. QoS 1 with
		// the retain flag off means the message is not replayed to later subscribers.
		MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
		client.connect();
		client.publish(topic, message.getBytes(StandardCharsets.UTF_8), 1, false);
		client.disconnect();
		client.close();
	}

	/** An lh message of the sample data's DL1ABC (2620100) heard on repeater 262003. */
	static String lh(String event, String session, String talkGroup, String slot) {
		// Talk group and slot go in unquoted as JSON numbers; tests change the source or repeater
		// id with String.replace on the result.
		return "{\"SourceID\":2620100,\"SourceCall\":\"DL1ABC\",\"SourceName\":\"Hans\",\"DestinationID\":" + talkGroup
				+ ",\"ContextID\":262003,\"Slot\":" + slot + ",\"Event\":\"" + event + "\",\"SessionID\":\"" + session
				+ "\",\"LinkCall\":\"DB0DEF\",\"LinkName\":\"Sample\",\"RSSI\":-85,\"ReflectorID\":0}";
	}

	static boolean logged(RepeaterReader frame, String text) throws Exception {
		return onEdt(() -> {
			for (int row = 0; row < frame.logArrayList.size(); row++) {
				if (frame.logArrayList.get(row) != null && describe(frame.logArrayList.get(row)).contains(text)) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Joins every declared field of Log with '|', so a search text that spans several fields
	 * relies on the order getDeclaredFields returns.
	 */
	private static String describe(Log log) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Field field : Log.class.getDeclaredFields()) {
			field.setAccessible(true);
			sb.append(field.get(log)).append('|');
		}
		return sb.toString();
	}

	/** The requests the web stand-in got, one JSON line each. */
	static List<String> requests() throws IOException {
		return new ArrayList<String>(Files.readAllLines(Paths.get(System.getProperty("standin.log"))));
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		// getDeclaredField searches only the owner's runtime class, not its superclasses. The
		// unchecked cast fails only where the caller uses the value as the wrong type.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	static <T> T onEdt(Callable<T> action) throws Exception {
		// The list and the array carry the result and any exception out of the lambda, so a
		// checked exception is rethrown on the calling thread. invokeAndWait itself must not be
		// called from the event thread.
		List<T> result = new ArrayList<T>();
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(action.call());
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		return result.get(0);
	}

	/** Polls until the supplier gives something other than null or false, for 15 s at most. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		// Checked every 100 ms; a condition that throws ends the wait at once.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		fail("timed out");
		return null;
	}

	/** The settings file of DB0ABC as the window saved it. */
	static Properties savedSettings() throws IOException {
		Properties saved = new Properties();
		try (InputStream in = Files.newInputStream(Paths.get("RepeaterReader_DB0ABC.properties"))) {
			saved.load(in);
		}
		return saved;
	}
}
