/*
 * Opens a socket through SocketIoLocation.connect with two listeners. The first forwards to the
 * window only those messages whose destination matches the talk group typed in
 * textFieldHoseLineTG. The second reports a disconnect to the window through
 * lastHeardDisconnected.
 */
package de.quamerex.repeaterreader;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Follows one talk group, the one in the main window's textFieldHoseLineTG, over the last-heard
 * feed: its sessions go to writeServerMessage.
 */
public class HoseLineSocketIO {

	private StreamConverter streamConverter = new StreamConverter();
	private Socket socket;

	public HoseLineSocketIO(final RepeaterReader cw) throws URISyntaxException {
		this.socket = SocketIoLocation.connect(new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				// The field text is read on every message, so changing it takes effect at once
				// without reconnecting. A null from RemoveBullShit skips the message.
				String message = streamConverter.RemoveBullShit(args[0].toString());
				try {
					if (message != null && streamConverter.DestinationID(new JSONObject(message)).equals(cw.textFieldHoseLineTG.getText().trim())) {
						cw.writeServerMessage(message);
					}
				} catch (JSONException e) {
					// A message that is not valid JSON is printed and dropped, and the listener
					// stays registered.
					e.printStackTrace();
				}
			}
		}, new Emitter.Listener() {
			@Override
			public void call(Object... args) {
				cw.lastHeardDisconnected();
			}
		});
	}
}
