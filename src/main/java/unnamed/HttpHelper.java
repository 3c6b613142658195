/*
 * Sends POST, PUT, DELETE and GET requests through HttpURLConnection and returns the status code.
 * Headers come from a map; request bodies are copied from a stream or from a Reader encoded as
 * UTF-8, and responses are copied into a Writer, or into an OutputStream for get. When the
 * response stream cannot be opened, the server's error body is appended to a log file and an
 * exception is thrown.
 */
package unnamed;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {

	/**
	 * The status code is read only after the response has been consumed.
	 */
	public static int postStream(String address, InputStream body, Map headers, Writer response) throws IOException {
		URL url = new URL(address);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		setHeaders(headers, connection);
		writeRequestBody(body, connection);
		readResponseText(response, connection);
		return connection.getResponseCode();
	}

	/**
	 * Like postStream, but the body's characters are sent as UTF-8.
	 */
	public static int postReader(String address, Reader body, Map headers, Writer response) throws IOException {
		URL url = new URL(address);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		setHeaders(headers, connection);
		writeRequestText(body, connection);
		readResponseText(response, connection);
		return connection.getResponseCode();
	}

	public static int delete(String address, Map headers, Writer response) throws IOException {
		URL url = new URL(address);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("DELETE");
		setHeaders(headers, connection);
		readResponseText(response, connection);
		return connection.getResponseCode();
	}

	/**
	 * Writes text to response when it is non-null; otherwise raw bytes go to responseBody.
	 */
	public static int get(String address, Map headers, Writer response, OutputStream responseBody) throws IOException {
		URL url = new URL(address);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		setHeaders(headers, connection);
		if (response != null) {
			readResponseText(response, connection);
		} else {
			readResponseBody(responseBody, connection);
		}

		return connection.getResponseCode();
	}

	/**
	 * Copies until read returns a negative count, then flushes out; neither stream is closed here.
	 */
	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] chunk = new byte['က'];

		while (true) {
			int read = in.read(chunk);
			if (read < 0) {
				out.flush();
				return;
			}

			out.write(chunk, 0, read);
		}
	}

	/**
	 * The connection's output stream is closed even if copying fails; body stays open.
	 */
	private static void writeRequestBody(InputStream body, HttpURLConnection connection) throws IOException {
		OutputStream out = connection.getOutputStream();

		try {
			copyStream(body, out);
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	private static void readResponseBody(OutputStream responseBody, HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();

		try {
			copyStream(in, responseBody);
			in.close();
		} finally {
			if (in != null) {
				in.close();
			}

		}

	}

	private static void copyChars(Reader reader, Writer writer) throws IOException {
		char[] chunk = new char[1024];

		while (true) {
			int read = reader.read(chunk);
			if (read < 0) {
				writer.flush();
				return;
			}

			writer.write(chunk, 0, read);
		}
	}

	/**
	 * The writer is closed on success and the underlying stream in every case.
	 */
	private static void writeRequestText(Reader body, HttpURLConnection connection) throws IOException {
		OutputStream out = connection.getOutputStream();

		try {
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
			copyChars(body, writer);
			writer.close();
		} finally {
			if (out != null) {
				out.close();
			}

		}

	}

	/**
	 * If opening the input stream fails, dumpErrorStream always throws, so in is set by the time
	 * the reader is built. Response bytes are decoded with the platform default charset.
	 */
	private static void readResponseText(Writer response, HttpURLConnection connection) throws IOException {
		InputStream in = null;

		try {
			in = connection.getInputStream();
		} catch (Throwable error) {
			dumpErrorStream(connection, error);
		}

		InputStreamReader reader;
		try {
			reader = new InputStreamReader(in);
			copyChars(reader, response);
			reader.close();
		} catch (IOException error) {
			throw error;
		} finally {
			if (in != null) {
				in.close();
			}

		}

	}

	// Appends the server's error body to a log file, then always throws.
	private static void dumpErrorStream(HttpURLConnection connection, Throwable cause) {
		int code = -1;
		FileOutputStream fo = null;
		InputStream errorStream = null;

		try {
			code = connection.getResponseCode();
			String path = AppStorageDirs.getDefaultPath(0);

			// Append mode adds each failure to the same file.
			fo = new FileOutputStream(path + "gdocs_errors.xml", true);

			errorStream = connection.getErrorStream();
			byte[] tempBuffer = new byte['\020'];
			int n;
			// Copies the error body until read returns -1; any failure here, such as a null error
			// stream, is only logged.
			do {
				n = errorStream.read(tempBuffer, 0, tempBuffer.length);
				if (n > 0) {
					fo.write(tempBuffer, 0, n);
				}
			} while (n >= 0);
		} catch (Throwable error) {
			Log.i("DTG GOOGLE DOCS", "failed to dump error stream!");
		} finally {
			try {
				if (fo!=null) fo.close();
				if (errorStream!=null) errorStream.close();
			} catch (Throwable throwable) {
			}

		}

		// A readable status code becomes HttpException; otherwise the original cause is wrapped.
		if (code != -1) {
			throw new HttpException(code);
		} else {
			throw new RuntimeException(cause);
		}
	}

	/**
	 * Walks exactly size() entries; keys and values must be Strings or the cast fails.
	 */
	private static void setHeaders(Map headers, HttpURLConnection connection) {
		int count = headers.size();
		Iterator iterator = headers.entrySet().iterator();

		for (int i = 0; i < count; ++i) {
			Map.Entry entry = (Map.Entry) iterator.next();
			connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
		}

	}

	public static int put(String address, InputStream body, Map headers, Writer response) throws IOException {
		URL url = new URL(address);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("PUT");
		connection.setDoOutput(true);
		setHeaders(headers, connection);
		writeRequestBody(body, connection);
		readResponseText(response, connection);
		return connection.getResponseCode();
	}

}
