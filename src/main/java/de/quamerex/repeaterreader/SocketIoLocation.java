/*
 * Opens a socket.io connection to the BrandMeister last-heard feed and passes every message to the
 * main window, which does the filtering. A lost connection is reported back to the main window.
 * The connection starts in the constructor and ends with closeIt.
 */
package de.quamerex.repeaterreader;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The BrandMeister last-heard feed over socket.io, for the GPS reports: each message goes to
 * writeServerLocationMessage, which keeps those that carry a position.
 */
public class SocketIoLocation {

	static final String FEED_URL = "http://api.brandmeister.network";
	static final String FEED_PATH = "/lh/socket.io";
	static final String FEED_EVENT = "mqtt";

	private Socket socket;

	public SocketIoLocation(final RepeaterReader cw) throws URISyntaxException {
		this.socket = connect(new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				try {
					// Only the first event argument is passed on, as text; a JSONException from
					// handling it is printed and the feed goes on.
					cw.writeServerLocationMessage(args[0].toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				cw.locationDisconnected();
			}
		});
	}

	/**
	 * Connects to the feed; onMessage gets each message, onDisconnect is called when the connection
	 * is lost or closed.
	 */
	static Socket connect(Emitter.Listener onMessage, Emitter.Listener onDisconnect) throws URISyntaxException {
		// Only the websocket transport is used, on the feed's own path rather than the default
		// one.
		IO.Options options = IO.Options.builder().setPath(FEED_PATH).setTransports(new String[] { "websocket" }).build();
		Socket socket = IO.socket(new URI(FEED_URL), options);
		socket.on(FEED_EVENT, onMessage);
		socket.on(Socket.EVENT_DISCONNECT, onDisconnect);
		socket.connect();
		return socket;
	}

	public void closeIt() {
		// The message listener is removed first so that no message reaches the main window while
		// disconnecting; the disconnect listener stays registered.
		this.socket.off(FEED_EVENT);
		this.socket.disconnect();
	}
}
