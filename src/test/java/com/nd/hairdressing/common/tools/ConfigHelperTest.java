/*
 * Saves a string and a long through the ConfigHelper singleton, then reads the raw preference
 * through its mSettings field. The stored string must not contain the plain digits, while loadKey
 * and loadLongKey must return the original values.
 */
package com.nd.hairdressing.common.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

	/** A value goes through XXJEncrypt and the native cipher into the preferences and back. */
	@Test
	public void savedValueIsStoredEncipheredAndLoadsBack() {
		// Mixes digits and non-ASCII characters, so both must survive the round trip.
		String value = "13800138000 令牌";
		ConfigHelper.getInstance().saveKey("token", value);
		ConfigHelper.getInstance().saveLongKey("restart", 1234567890123L);

		String stored = ConfigHelper.getInstance().mSettings.getString("token", null);
		assertFalse(stored.contains("13800138000"));
		assertEquals(value, ConfigHelper.getInstance().loadKey("token"));
		assertEquals(1234567890123L, ConfigHelper.getInstance().loadLongKey("restart", 0L));
	}
}
