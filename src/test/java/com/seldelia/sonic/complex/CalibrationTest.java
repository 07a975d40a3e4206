/*
 * A Robolectric test checks that per-model sonic calibration round-trips through the test server.
 * uploadCOEF2 sends the values, and setCOEF2 fetches them into VALUE's static COEF2 and
 * DB_THRESHOLD.
 */
package com.seldelia.sonic.complex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.hairdressing.customer.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalibrationTest {

	/**
	 * COEF2 and DB_THRESHOLD are static, so they are reset to zeros and 10 after the test so that
	 * other tests do not see uploaded values.
	 */
	@After
	public void restoreDefaults() {
		Arrays.fill(VALUE.COEF2, 0);
		VALUE.DB_THRESHOLD = 10;
	}

	/** Calibration sent for this phone model comes back from the server into COEF2 and DB_THRESHOLD. */
	@Test
	public void uploadedCalibrationIsFetchedForThisModel() throws Exception {
		TestServer.start();
		double[] coef2 = new double[VALUE.NO_FREQ];
		for (int i = 0; i < coef2.length; i++) {
			// Distinct values −2, −1.5, −1, … per frequency, so entries that came back swapped or
			// shifted would fail.
			coef2[i] = i * 0.5 - 2;
		}
		assertTrue(VALUE.uploadCOEF2(coef2, 12.5, RuntimeEnvironment.getApplication()));
		assertTrue(VALUE.setCOEF2());
		// A delta of 0 means the fetched values must match exactly.
		assertArrayEquals(coef2, VALUE.COEF2, 0);
		assertEquals(12.5, VALUE.DB_THRESHOLD, 0);
	}
}
