/*
 * Wraps one HttpURLConnection for a single multipart/form-data POST, with 4000 ms connect and read
 * timeouts and caching off. Calls must come in order: the constructor, then any addHeaderField,
 * then addFormField for each text part, then finish exactly once. The first form field opens the
 * output stream, after which HttpURLConnection refuses further request properties. finish writes
 * the closing boundary, requires status 200 and reads the reply line by line, disconnecting in
 * every case.
 */
package de.quamerex.repeaterreader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST: the connection is opened by the constructor, header fields and form
 * fields are added, and finish sends the request and returns the reply's lines.
 */
public class MultipartUtility {

	private static final String LINE_FEED = "\r\n";
	/**
	 * The boundary contains the current time in milliseconds, so it differs between instances; a
	 * form value must not contain it.
	 */
	private final String boundary = "----RepeaterReader" + System.currentTimeMillis();
	private HttpURLConnection httpConn;
	private String charset;
	private PrintWriter writer;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		this.httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
		this.httpConn.setConnectTimeout(4000);
		this.httpConn.setReadTimeout(4000);
		this.httpConn.setUseCaches(false);
		this.httpConn.setDoOutput(true);
		this.httpConn.setRequestMethod("POST");
		this.httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
	}

	/**
	 * Header fields go before the first form field, which opens the request body.
	 */
	public void addHeaderField(String name, String value) {
		this.httpConn.setRequestProperty(name, value);
	}

	public void addFormField(String name, String value) throws IOException {
		// The writer is created on the first field, so header fields can still be set until then.
		if (this.writer == null) {
			OutputStream outputStream = this.httpConn.getOutputStream();
			// Autoflush acts only on println-style calls, not on append, so each part is pushed
			// out by the explicit flush below.
			this.writer = new PrintWriter(new OutputStreamWriter(outputStream, this.charset), true);
		}
		this.writer.append("--" + this.boundary).append(LINE_FEED);
		this.writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		this.writer.append("Content-Type: text/plain; charset=" + this.charset).append(LINE_FEED);
		// CRLF ends each part header, and a blank line separates the headers from the value, which
		// ends with its own CRLF.
		this.writer.append(LINE_FEED).append(value).append(LINE_FEED);
		this.writer.flush();
	}

	/**
	 * Sends the request; the reply's lines, or an IOException when the reply is not 200.
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();
		// Without any form field no body and no closing boundary are written; getResponseCode then
		// sends the request on its own.
		if (this.writer != null) {
			this.writer.append("--" + this.boundary + "--").append(LINE_FEED);
			// Closing the writer closes the connection's output stream, which completes the body
			// before the response is read.
			this.writer.close();
		}
		try {
			int status = this.httpConn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// Any status but 200, other 2xx codes included, becomes an IOException; the
				// finally block still disconnects.
				throw new IOException("Server returned non-OK status: " + status);
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(this.httpConn.getInputStream(), this.charset));
			String line = null;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
		} finally {
			this.httpConn.disconnect();
		}
		return response;
	}
}
