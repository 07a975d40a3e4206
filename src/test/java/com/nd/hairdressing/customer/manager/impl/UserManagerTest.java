/*
 * Runs a JDK HttpServer on a free loopback port with two fixed JSON answers, and points
 * Constants.SERVER_URL at it for each test. The old value is restored afterwards because Constants
 * is static and shared with other tests. The single answer handler records the last request's
 * method, path, body and Authorization header in fields. After one manager call, each test checks
 * those fields and the parsed model.
 */
package com.nd.hairdressing.customer.manager.impl;

import static org.junit.Assert.assertEquals;

import com.nd.hairdressing.customer.Constants;
import com.nd.hairdressing.customer.dao.net.model.JSDict;
import com.nd.hairdressing.customer.dao.net.model.JSLogin;
import com.nd.hairdressing.customer.dao.net.model.LoginParam;
import com.nd.hairdressing.customer.manager.IUserManager;
import com.nd.hairdressing.customer.manager.ManagerFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Manager calls go through the real REST client to the server Constants.SERVER_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
	private HttpServer mServer;
	/**
	 * Kept so that stopServer puts back whatever URL another test, such as one using
	 * TestServer.start, had set.
	 */
	private String mOldServerUrl;
	/**
	 * Written by answer on the server's thread and read by the test after the manager call has
	 * returned.
	 */
	private String mMethod;
	private String mPath;
	private String mBody;
	private String mAuthorization;

	@Before
	public void startServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The uid 9000000001 is beyond the int range, so the login model must keep it as a long,
		// which is checked below.
		mServer.createContext("/user/login", ex -> answer(ex,
				"{\"access_token\":\"tok42\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
						+ "\"uid\":9000000001,\"nickname\":\"Ann\",\"sex\":2}"));
		// An array answer, which getJobList parses into a list of JSDict.
		mServer.createContext("/user/get_job_desc_list", ex -> answer(ex,
				"[{\"id\":3,\"name\":\"teacher\"},{\"id\":7,\"name\":\"nurse\"}]"));
		mServer.start();
		mOldServerUrl = Constants.SERVER_URL;
		Constants.SERVER_URL = "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		Constants.SERVER_URL = mOldServerUrl;
		mServer.stop(0);
	}

	/**
	 * Records the request, then answers 200 with the given body.
	 */
	private void answer(HttpExchange exchange, String body) throws IOException {
		mMethod = exchange.getRequestMethod();
		mPath = exchange.getRequestURI().getPath();
		mAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// Copies the request body in 1 KB chunks until read reports the end of the stream.
		for (int n; (n = in.read(buf)) > 0; ) {
			sent.write(buf, 0, n);
		}
		mBody = sent.toString("UTF-8");
		// The content length is the UTF-8 byte count, not the string's length.
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Login posts the app's keys and the SMS code to /user/login and parses the token answer. */
	@Test
	public void loginPostsCredentialsAndParsesToken() throws Exception {
		LoginParam param = new LoginParam();
		param.setAccount("13800000000");
		param.setPassword("123456");
		param.setDeviceId("dev-1");

		// The call returns only after the server has answered, so the recorded fields are already
		// set.
		JSLogin login = ManagerFactory.getUserInstance().doLogin(param);

		assertEquals("POST", mMethod);
		assertEquals("/user/login", mPath);
		JSONObject sent = new JSONObject(mBody);
		// Besides the account, password and device id, the body carries the app's client key and
		// platform id from Constants.
		assertEquals(Constants.CLIENT_KEY, sent.getString("client_key"));
		assertEquals(Constants.ANDROID_PLATFORM, sent.getInt("platform_id"));
		assertEquals("13800000000", sent.getString("account"));
		assertEquals("123456", sent.getString("password"));
		assertEquals("dev-1", sent.getString("device_id"));
		assertEquals("tok42", login.getAccessToken());
		assertEquals("Bearer", login.getTokenType());
		assertEquals(3600, login.getExpiresIn());
		assertEquals(9000000001L, login.getuId());
		assertEquals("Ann", login.getNickname());
	}

	/** After login the saved token authorizes later calls, and list answers parse into models. */
	@Test
	public void savedTokenAuthorizesJobList() throws Exception {
		IUserManager manager = ManagerFactory.getUserInstance();
		// The token type and the token are saved here, and the later call must send them as the
		// type, a space and the token: "Bearer tok42".
		manager.saveOAuthInfo(9000000001L, "", "Ann", null, 2, "tok42", "Bearer", 3600, null, true);

		List<JSDict> jobs = manager.getJobList();

		assertEquals("GET", mMethod);
		assertEquals("/user/get_job_desc_list", mPath);
		assertEquals("Bearer tok42", mAuthorization);
		// The second element's id 7 is read as a long.
		assertEquals(2, jobs.size());
		assertEquals(7L, jobs.get(1).getId());
		assertEquals("nurse", jobs.get(1).getName());
	}
}
