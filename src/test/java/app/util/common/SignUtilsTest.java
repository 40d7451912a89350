/*
 * Checks SignUtils against the JDK's own RSA verifier, and ShellExecutor against a command whose
 * output is larger than a pipe can hold. The signing test first puts a fresh key into the SDK's
 * config properties, so setConfigProperties must run before sign().
 */
package app.util.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrevio.client.api.WELREVIO;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signing rules the server checks, and the shell commands of ShellExecutor. */
@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

	@Test
	public void signsTheSortedNonEmptyPairsWithTheConfiguredKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		// A new 2048-bit pair on each run, so the SDK cannot rely on any fixed key.
		KeyPair keys = generator.generateKeyPair();
		WELREVIO.getInstance().setConfigProperties("SgSignKey="
				+ Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()));
		// A LinkedHashMap keeps the insertion order, which is not sorted, so the test shows that
		// the content is sorted.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("uid", 42);
		params.put("empty", "");
		params.put("none", null);
		params.put("b_note", "x y&z=\u00e9");
		params.put("app_id", "100");

		// Keys in natural order, empty and null values left out, values not URL-encoded.
		String content = "app_id=100&b_note=x y&z=\u00e9&uid=42";
		assertEquals(content, SignUtils.buildSignContent(params));
		Signature verify = Signature.getInstance("SHA1WithRSA");
		verify.initVerify(keys.getPublic());
		verify.update(content.getBytes(StandardCharsets.UTF_8));
		// The MIME decoder also accepts line breaks inside the Base64 signature.
		assertTrue(verify.verify(Base64.getMimeDecoder().decode(SignUtils.sign(params))));
	}

	@Test
	public void aCommandWithMoreOutputThanAPipeHoldsEndsWithAllOfIt() throws Exception {
		ExecutorService runner = Executors.newSingleThreadExecutor();
		try {
			// Runs exec on its own thread so that a hang is cut off by the 30 s timeout of get().
			Future<ShellExecutor.ShellResult> run = runner.submit(new Callable<ShellExecutor.ShellResult>() {
				@Override
				public ShellExecutor.ShellResult call() {
					return ShellExecutor.getInstance().exec(new String[] { "seq 1 100000" });
				}
			});
			ShellExecutor.ShellResult result = run.get(30, TimeUnit.SECONDS);
			assertEquals(0, result.getReturnCode());
			assertEquals(100000, result.getSuccessMsg().split("\n").length);
			// The output ends with the last line and its newline, so nothing was lost at the end.
			assertTrue(result.getSuccessMsg().endsWith("\n100000\n"));
		} finally {
			// shutdownNow interrupts the worker if exec is still blocked.
			runner.shutdownNow();
		}
	}
}
