/*
 * Blocking HTTP helpers: postJson and putJson send a byte body labelled as JSON with a gzip
 * content encoding, and getText fetches a URL as UTF-8 text. Each method opens a connection and
 * requires status 200, throwing RuntimeException otherwise. Each reads the response lines joined
 * without separators, then closes its streams and disconnects in finally.
 */
package app.net.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * The bytes are written exactly as given, with no compression here; the gzip header is sent
	 * regardless of what the bytes hold. connectTimeout bounds both connecting and each read, in
	 * milliseconds.
	 */
	public static String postJson(byte[] request, String url,
			int connectTimeout) throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStreamReader in = null;
		try {
			URL endpoint = new URL(url);
			conn = (HttpURLConnection) endpoint.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);

			conn.setRequestProperty("Connection", "close");// 短连接
			// application/json
			conn.setRequestProperty("Content-Type", "application/json");
			// gzip
			conn.setRequestProperty("Content-Encoding", "gzip");// gzip binary
																// stream
			conn.setUseCaches(false);

			// Send Post!
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(true);
			conn.connect();

			// 获取连接输出流
			os = conn.getOutputStream();
			os.write(request);
			os.flush();

			// A non-200 status throws RuntimeException, which escapes callers that catch only
			// IOException.
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("HttpUrLConnection.responseCode = "
						+ conn.getResponseCode());
			}

			StringBuffer responseBuffer = new StringBuffer();
			in = new InputStreamReader(conn.getInputStream());
			// Decodes with the platform default charset, unlike getText, which forces UTF-8.
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			while (((inputLine = buffer.readLine()) != null)) {
				responseBuffer.append(inputLine);
			}
			return responseBuffer.toString();
		} finally {

			// An exception thrown by close here replaces any exception already propagating from
			// the try block.
			if (in != null) {
				in.close();
			}
			if (os != null) {
				os.close();
			}
			// 断开连接
			if (conn != null) {
				conn.disconnect();
			}

		}

	}

	/**
	 * Identical to postJson except that it uses the PUT method; it keeps the same gzip header and
	 * status check.
	 */
	public static String putJson(byte[] request, String url, int connectTimeout)
			throws IOException {
		HttpURLConnection conn = null;
		OutputStream os = null;
		InputStreamReader in = null;

		try {
			URL endpoint = new URL(url);
			conn = (HttpURLConnection) endpoint.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);

			conn.setRequestProperty("Connection", "close");// 短连接
			// posttyp: application/json
			conn.setRequestProperty("Content-Type", "application/json");
			// gzip
			conn.setRequestProperty("Content-Encoding", "gzip");// gzip binary
																// stream
			conn.setUseCaches(false);

			// Send Put!
			conn.setRequestMethod("PUT");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(true);
			conn.connect();

			// 获取连接输出流
			os = conn.getOutputStream();
			os.write(request);
			os.flush();

			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("HttpUrLConnection.responseCode = "
						+ conn.getResponseCode());
			}

			StringBuffer responseBuffer = new StringBuffer();
			in = new InputStreamReader(conn.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			String inputLine = null;
			while (((inputLine = buffer.readLine()) != null)) {
				responseBuffer.append(inputLine);
			}
			return responseBuffer.toString();
		} finally {

			if (in != null) {
				in.close();
			}
			if (os != null) {
				os.close();
			}
			// 断开连接
			if (conn != null) {
				conn.disconnect();
			}

		}

	}

	/**
	 * No timeouts are set, so the connection's defaults apply, and no request method is set, so it
	 * issues a GET.
	 */
	public static String getText(String urlStr) throws IOException {
		HttpURLConnection conn = null;
		BufferedReader in = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RuntimeException("HttpUrLConnection.responseCode = "
						+ conn.getResponseCode());
			}

			in = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "utf-8"));
			String inputLine = "";
			String responseData = "";
			while (((inputLine = in.readLine()) != null)) {
				responseData += inputLine;
			}

			// Line breaks are dropped, so a multi-line body comes back as one line; an empty body
			// gives "".
			return responseData;
		} finally {
			if (in != null) {
				in.close();
			}

			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
