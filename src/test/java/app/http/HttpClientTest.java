/*
 * Starts an in-process server through GameStart before each test and sends real requests through
 * HttpClient's get, post, upload and postJson and through HttpTaskLauncher.postWithFile. Every
 * request reports to an Answer, whose await pumps GameStart until a callback arrives and whose
 * success or failure methods parse or check what came back. Retry counts are read from the
 * Robolectric log: answer() clears it before each request and attempts() counts the task's
 * connectTimes lines. Failure cases use a free port with no listener, a path the server answers
 * with 404, a missing network and a local TLS server that cuts the body short.
 */
package app.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import app.config.ErrorCodes;
import app.util.common.LogUtils;
import app.util.common.SignUtils;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stub.server.StubServer;
import stub.start.GameStart;

/**
 * Signed requests through HttpClient and HttpTaskLauncher reach the server stand-in, and the answer
 * or the failure comes back to the caller's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

	/**
	 * Set anew before each test by startServer; its lastRequest and uploadedLogs show what a
	 * request carried.
	 */
	private StubServer server;

	@Before
	public void startServer() {
		server = GameStart.startServer();
	}

	@Test
	public void getSendsTheSignedQueryAndReturnsTheAnswer() throws Exception {
		// The note value mixes plus, space, ampersand, equals and a non-ASCII letter, and one
		// param has an empty value, so the query encoding must keep each intact for the sign check
		// and the lastRequest comparison to pass.
		Map<String, Object> params = signed("app_id", "100", "note", "a+b c&d=\u00e9", "empty", "");
		Answer answer = new Answer();
		HttpClient.get(server.baseUrl() + "pout/info/param/confirm", params, answer);

		// code 0: the server found the sign right (a wrong one answers -3).
		JSONObject reply = answer.success();
		assertEquals(0, reply.getInt("code"));
		assertTrue(reply.toString(), reply.getJSONObject("result").has("paramInfoList"));
		assertEquals("a+b c&d=\u00e9", server.lastRequest("pout/info/param/confirm").get("note"));
	}

	@Test
	public void postSendsTheSignedFormAndReturnsTheAnswer() throws Exception {
		// A fresh UUID for each run, so the deviceId in the reply can only come from this request.
		String device = UUID.randomUUID().toString();
		Answer answer = new Answer();
		HttpClient.post(server.baseUrl() + "uout/auth/android/device", signed("app_id", "100", "device_id", device), answer);

		JSONObject reply = answer.success();
		assertEquals(0, reply.getInt("code"));
		assertEquals(device, reply.getJSONObject("result").getJSONObject("access_token").getString("deviceId"));
	}

	@Test
	public void uploadSendsTheSignedFormOverHttps() throws Exception {
		String user = UUID.randomUUID().toString();
		Answer answer = new Answer();
		// upload takes an https URL; the reply echoes the name as showName, and the server records
		// user_data as it was sent.
		HttpClient.upload(server.baseUrl() + "uchannel/auth/login",
				signed("app_id", "100", "app_type", "3", "user_data", user, "name", "Infra Player"), answer);

		JSONObject reply = answer.success();
		assertEquals(0, reply.getInt("code"));
		assertEquals("Infra Player", reply.getJSONObject("result").getJSONObject("userinfo").getString("showName"));
		assertEquals(user, server.lastRequest("uchannel/auth/login").get("user_data"));
	}

	@Test
	public void postJsonSendsTheLogSlotRequestOfUploadLogManager() throws Exception {
		String batch = UUID.randomUUID().toString();
		JSONObject slot = logSlot(batch);

		assertEquals("OK", slot.getString("message"));
		// The slot reply names where this batch is uploaded: the server's base URL, then
		// log/upload/, then the batch id.
		assertEquals(server.baseUrl() + "log/upload/" + batch, slot.getJSONObject("uploadLogs").getString("url"));
		assertEquals("android", server.lastRequest("log/slot").get("os"));
	}

	@Test
	public void postWithFileSendsSignedFieldsAndTheFileAsMultipart() throws Exception {
		String batch = UUID.randomUUID().toString();
		// The upload goes to the URL that the slot for this batch names, so the slot is asked for
		// first.
		logSlot(batch);
		// The bytes hold CR LF, two dashes, a zero byte and 0xff, which a multipart body or a text
		// decoding could alter; assertArrayEquals then checks that they arrive byte for byte.
		byte[] content = {'l', 'o', 'g', '\r', '\n', '-', '-', 0, (byte) 0xff, 'e', 'n', 'd'};
		File file = File.createTempFile("infra", ".log");
		Files.write(file.toPath(), content);
		Answer answer = new Answer();
		// The fields include a key with a null value; only uid is checked on the server, and the
		// file travels under the part name file.
		HttpTaskLauncher.postWithFile(server.baseUrl() + "log/upload/" + batch, 2,
				signed("uid", "42", "none", null), Collections.singletonMap("file", file), answer);

		assertEquals("OK", answer.success().getString("message"));
		assertEquals("42", server.lastRequest("log/upload/" + batch).get("uid"));
		assertArrayEquals(content, server.uploadedLogs().get(batch));
	}

	@Test
	public void anErrorStatusReachesOnFailureOnceAfterTheRetries() throws Exception {
		String url = server.baseUrl() + "uout/no/such/path";
		Map<String, Object> params = signed("app_id", "100");
		Answer a;

		// Each request gets its own Answer, and answer() clears the log first, so attempts counts
		// only the latest request: get makes 1 attempt, post makes 3 and postJson makes 2 before
		// the single 404 reaches onFailure.
		HttpClient.get(url, params, a = answer());
		assertEquals(404, a.failure());
		assertEquals(1, attempts("HttpExecuteTask"));
		HttpClient.post(url, params, a = answer());
		assertEquals(404, a.failure());
		assertEquals(3, attempts("HttpExecuteTask"));
		HttpClient.upload(url, params, a = answer());
		assertEquals(404, a.failure());
		HttpClient.postJson(url, 2, new JSONObject(params), a = answer());
		assertEquals(404, a.failure());
		assertEquals(2, attempts("HttpsJsonExecuteTask"));
		// A null file map is passed here; the 404 still comes back as the one failure.
		HttpTaskLauncher.postWithFile(url, 2, params, null, a = answer());
		assertEquals(404, a.failure());
	}

	@Test
	public void noServerOrNoNetworkEndsInTheNetworkError() throws Exception {
		int port;
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
		// so connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String url = "https://127.0.0.1:" + port + "/pout/info/param/confirm";
		Map<String, Object> params = signed("app_id", "100");
		Answer a;

		HttpClient.get(url, params, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		HttpClient.post(url, params, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		// post tries 3 times against the refused port too, as it does on a 404.
		assertEquals(3, attempts("HttpExecuteTask"));
		HttpClient.upload(url, params, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		HttpClient.postJson(url, 2, new JSONObject(params), a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		HttpTaskLauncher.postWithFile(url, 2, params, null, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		// upload is HTTPS only: a plain http URL fails before anything is sent.
		HttpClient.upload(url.replace("https:", "http:"), params, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());

		// Without a connected network nothing is sent: the live server would answer 404 to this path.
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's connectivity shadow now reports no active network.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HttpClient.get(server.baseUrl() + "uout/no/such/path", params, a = answer());
		assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
	}

	@Test
	public void anOkAnswerCutOffInItsBodyEndsInTheNetworkError() throws Exception {
		// The TLS server loads its key from the keystore file named by the stub.keystore system
		// property; the same char array opens the store and its key.
		char[] pw = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(System.getProperty("stub.keystore")), pw), pw);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		final ServerSocket cutting = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// Answers each request with 200 and the first chunk of its body, then closes the connection.
		Thread answering = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try (Socket socket = cutting.accept()) {
						DataInputStream in = new DataInputStream(socket.getInputStream());
						int length = 0;
						// Reads header lines up to the blank one and keeps the Content-Length
						// value; 15 is the length of content-length:, so the number starts right
						// after it.
						for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
							if (line.toLowerCase().startsWith("content-length:")) {
								length = Integer.parseInt(line.substring(15).trim());
							}
						}
						// The request body is read in full before answering, so the client has
						// finished writing when the cut reply arrives.
						in.readFully(new byte[length]);
						// The chunk size 8 matches the eight characters that follow it, so that
						// chunk is complete, but the closing zero-length chunk never comes and the
						// connection ends, leaving the JSON unfinished.
						socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\n"
								+ "Transfer-Encoding: chunked\r\n\r\n8\r\n{\"code\":").getBytes(StandardCharsets.US_ASCII));
						socket.getOutputStream().flush();
					} catch (Exception e) {
						// Closing the server socket makes accept throw, which ends the thread; any
						// other exception is dropped and the loop waits for the next connection.
						if (cutting.isClosed()) {
							return;
						}
					}
				}
			}
		});
		// A daemon thread does not keep the JVM alive if the loop is still running.
		answering.setDaemon(true);
		answering.start();
		String url = "https://127.0.0.1:" + cutting.getLocalPort() + "/log/slot";
		Map<String, Object> params = signed("app_id", "100");
		Answer a;
		try {
			HttpClient.upload(url, params, a = answer());
			assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
			HttpClient.postJson(url, 2, new JSONObject(params), a = answer());
			assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
			// A cut body still costs postJson 2 attempts, as a 404 does.
			assertEquals(2, attempts("HttpsJsonExecuteTask"));
			HttpTaskLauncher.postWithFile(url, 2, params, null, a = answer());
			assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
		} finally {
			// Closing in finally stops the answering thread even when an assertion fails.
			cutting.close();
		}
	}

	@Test
	public void theTlsFactoryHandsOutThePlatformsCipherSuitesAndConnects() throws Exception {
		// The handshake against the live server must use only suites the factory lists: the
		// enabled ones are a subset of its defaults, and the negotiated one is among its supported
		// ones.
		TlsSocketFactory factory = new TlsSocketFactory();
		URL url = new URL(server.baseUrl());
		try (SSLSocket socket = (SSLSocket) factory.createSocket(url.getHost(), url.getPort())) {
			socket.startHandshake();
			assertTrue(Arrays.asList(factory.getDefaultCipherSuites()).containsAll(Arrays.asList(socket.getEnabledCipherSuites())));
			assertTrue(Arrays.asList(factory.getSupportedCipherSuites()).contains(socket.getSession().getCipherSuite()));
		}
	}

	@Test
	public void aLevelWithTheErrorBitAloneStillLogsTheFailures() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// 0x20 is one of the six bits that 63 (0x3F) sets; finally restores 63 because the level
		// is set through a static call and would otherwise carry into later tests.
		LogUtils.setLevel(0x20);
		try {
			Answer a;
			HttpClient.upload("https://127.0.0.1:" + port + "/uchannel/auth/login", signed("app_id", "100"), a = answer());
			assertEquals(ErrorCodes.ERROR_NETWORK, a.failure());
			List<String> errors = new ArrayList<String>();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("welrevio")) {
				errors.add(item.type + " " + item.msg);
			}
			// The failure line must still be logged at Log.ERROR with the full URL under the
			// narrowed level.
			assertTrue(errors.toString(), errors.contains(Log.ERROR + " execute http error,url:https://127.0.0.1:" + port + "/uchannel/auth/login"));
		} finally {
			LogUtils.setLevel(63);
		}
	}

	/** The params with the sign SignUtils makes of them, as ParamUtils.addSign adds it. */
	private static Map<String, Object> signed(String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Arguments come in key, value pairs; an odd count throws on keyValues[i + 1].
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The sign is computed before it is put, so it covers every other param but not itself.
		params.put("sign", SignUtils.sign(params));
		return params;
	}

	/** Asks a log upload slot the way UploadLogManager does (unsigned JSON). */
	private JSONObject logSlot(String batch) throws Exception {
		// No sign is added here, unlike the signed helper.
		JSONObject body = new JSONObject().put("batchDataId", batch).put("batchTimestamp", "2026-01-01 00:00:00.000")
				.put("channel", "1").put("deviceId", "infra-device").put("os", "android").put("appId", "100")
				.put("sgVersion", "1.1.0.2491");
		Answer answer = new Answer();
		HttpClient.postJson(server.baseUrl() + "log/slot", 2, body, answer);
		return answer.success();
	}

	/** A fresh callback; the log lines of earlier requests are cleared. */
	private static Answer answer() {
		// Clearing the log here is what lets attempts() count only the request this Answer is
		// passed to.
		ShadowLog.clear();
		return new Answer();
	}

	/** Attempts the last request made, from the task's log lines. */
	private static int attempts(String task) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("welrevio")) {
			// A prefix match: each attempt writes one line that starts with the task name followed
			// by --->connectTimes:.
			if (item.msg.startsWith(task + "--->connectTimes:")) {
				count++;
			}
		}
		return count;
	}

	/** Records what reaches the callback: the answer (String) or the failure code (Integer). */
	private static class Answer implements HttpCallback {
		/**
		 * Synchronized because the callback may come on another thread than the one reading the
		 * list.
		 */
		final List<Object> received = Collections.synchronizedList(new ArrayList<Object>());

		@Override
		public void onSuccess(String response) {
			received.add(response);
		}

		@Override
		public void onFailure(int code) {
			received.add(code);
		}

		void await() throws InterruptedException {
			// Gives up after 1500 rounds of GameStart.pump(20) and fails the test if nothing
			// arrived.
			for (int i = 0; i < 1500 && received.isEmpty(); i++) {
				GameStart.pump(20);
			}
			if (received.isEmpty()) {
				fail("the callback received nothing");
			}
		}

		/** The one failure code received (a second callback would come right after the first). */
		int failure() throws Exception {
			await();
			// The pause lets a late second callback land, so the size check below would catch a
			// double report.
			Thread.sleep(100);
			assertEquals(received.toString(), 1, received.size());
			assertTrue(received.toString(), received.get(0) instanceof Integer);
			return (Integer) received.get(0);
		}

		JSONObject success() throws Exception {
			await();
			// Unlike failure(), this takes the first item without a pause or a check on the count.
			assertTrue(received.toString(), received.get(0) instanceof String);
			return new JSONObject((String) received.get(0));
		}
	}
}
