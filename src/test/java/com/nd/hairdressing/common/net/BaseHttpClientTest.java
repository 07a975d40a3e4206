/*
 * Starts a JDK HttpServer on a free loopback port with two endpoints that answer fixed error
 * bodies. It checks how BaseHttpClient.get and post turn those statuses into NdException. The
 * server is started before each test and stopped after it, so each test gets its own port in
 * mBase.
 */
package com.nd.hairdressing.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nd.hairdressing.common.base.NdException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class BaseHttpClientTest {
	private HttpServer mServer;
	private String mBase;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back through getAddress when
		// mBase is built.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/bad", ex -> reply(ex, 400, "{\"error\":{\"code\":1001,\"msg\":\"wrong\"}}"));
		mServer.createContext("/denied", ex -> reply(ex, 403, "{\"error\":{\"code\":2003011,\"msg\":\"expired\"}}"));
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		// The length is the UTF-8 byte count, so the client reads the whole body; the headers must
		// be sent before getResponseBody is written.
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A 400 gives the body's error code and msg; a 403 gives code 403 with the body as message. */
	@Test
	public void errorStatusesBecomeNdException() throws Exception {
		try {
			BaseHttpClient.get(mBase + "/bad", null, null);
			// Reached only if the call returns normally instead of throwing.
			fail();
		} catch (NdException e) {
			assertEquals(1001, e.getExceptionCode());
			assertEquals("wrong", e.getExceptionMsg());
		}
		try {
			BaseHttpClient.post(mBase + "/denied", "{}");
			fail();
		} catch (NdException e) {
			assertEquals(403, e.getExceptionCode());
			// The message holds the raw JSON body, so parsing it as an NdException recovers the
			// server's own code, 2003011.
			assertEquals(2003011, new NdException(new JSONObject(e.getExceptionMsg())).getExceptionCode());
		}
	}
}
