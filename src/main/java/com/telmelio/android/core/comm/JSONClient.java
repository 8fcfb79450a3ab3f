/*
 * Sends one JSON request per call over HttpURLConnection and reads the reply into an object built
 * by a Gson from the factory. get and post both go through send, where a null body means GET and
 * any other body means POST. send turns statuses and I/O errors into the two checked exceptions
 * and uses read for the reply text. The factory and the gzip flag are set at construction and are
 * the only state.
 */
package com.telmelio.android.core.comm;

import android.util.Log;

import com.google.gson.JsonParseException;
import com.telmelio.android.core.exceptions.ResourceNotFoundException;
import com.telmelio.android.core.exceptions.UnauthorizedException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * JSON over HTTP with HttpURLConnection. path is the full URL. A reply that cannot be read into
 * the result class fails with "Unexpected response received"; a network failure with another
 * message. Never returns null.
 */
public class JSONClient implements Client {

	private static final String TAG = "JSONClient";
	private static final String UNEXPECTED_RESPONSE = "Unexpected response received";

	protected GsonFactory factory;
	private final boolean gzipEnabled;

	public JSONClient() {
		this(new DefaultGsonFactory(), false);
	}

	public JSONClient(final GsonFactory factory) {
		this(factory, false);
	}

	public JSONClient(final boolean gzipEnabled) {
		this(new DefaultGsonFactory(), gzipEnabled);
	}

	/**
	 * gzipEnabled gzips the request body and asks for a gzipped reply.
	 */
	public JSONClient(final GsonFactory factory, final boolean gzipEnabled) {
		this.factory = factory;
		this.gzipEnabled = gzipEnabled;
	}

	@Override
	public <T> T get(final String path, final Class<T> resultClass)
			throws ResourceNotFoundException, UnauthorizedException {
		return send(path, resultClass, null);
	}

	@Override
	public <T> T post(final String path, final Class<T> resultClass,
			final T input) throws ResourceNotFoundException,
			UnauthorizedException {
		// A Gson writes a null input as the text null, so post still sends a POST.
		return send(path, resultClass, factory.newInstance().toJson(input));
	}

	/**
	 * A GET when body is null, else a POST of body.
	 */
	private <T> T send(final String path, final Class<T> resultClass,
			final String body) throws ResourceNotFoundException,
			UnauthorizedException {
		final int status;
		final String reply;
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
			connection.setRequestProperty("Accept", "application/json");
			if (gzipEnabled) {
				connection.setRequestProperty("Accept-Encoding", "gzip");
			}
			// All headers are set before getOutputStream, which opens the connection; setting them
			// afterwards would throw.
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				if (gzipEnabled) {
					connection.setRequestProperty("Content-Encoding", "gzip");
				}
				OutputStream out = connection.getOutputStream();
				if (gzipEnabled) {
					out = new GZIPOutputStream(out);
				}
				// Closing the gzip wrapper writes its trailer, so the body is only complete after
				// this close.
				try {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			status = connection.getResponseCode();
			// 401 and 404 are tested before the range test so that each keeps its own message; a
			// ResourceNotFoundException is not an IOException, so the catch below lets it pass.
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new UnauthorizedException("Unauthorized: " + path);
			}
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new ResourceNotFoundException("Resource not found: " + path);
			}
			if (status < 200 || status >= 300) {
				Log.w(TAG, "HTTP " + status + " from " + path);
				throw new ResourceNotFoundException(UNEXPECTED_RESPONSE);
			}
			InputStream in = connection.getInputStream();
			if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			reply = read(in);
		} catch (IOException e) {
			Log.w(TAG, "Network failure on " + path, e);
			throw new ResourceNotFoundException("Network failure: " + e);
		}
		final T result;
		try {
			// Parsing runs outside the try, so a bad reply is never reported as a network failure.
			result = factory.newInstance().fromJson(reply, resultClass);
		} catch (JsonParseException e) {
			Log.w(TAG, "Unreadable reply from " + path, e);
			throw new ResourceNotFoundException(UNEXPECTED_RESPONSE);
		}
		// Gson gives null for an empty reply, such as a 200 with no body.
		if (result == null) {
			throw new ResourceNotFoundException(UNEXPECTED_RESPONSE);
		}
		return result;
	}

	/**
	 * Collects all bytes before decoding them as UTF-8, so a character split across two 8 KB
	 * chunks still decodes; the stream is closed even if a read fails.
	 */
	private static String read(final InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

}
