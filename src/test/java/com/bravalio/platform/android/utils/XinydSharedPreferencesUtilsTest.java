/*
 * Checks the preferences helper: keys never stored read as an empty string, false, 0 and 0, and a
 * key read after removeKey gives the same default again. setUp hands init the Robolectric
 * application, which each test relies on before any read or write.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XinydSharedPreferencesUtilsTest {

    @Before
    public void setUp() {
        // Runs before each test, so every get and save goes through preferences backed by the
        // Robolectric application.
        XinydSharedPreferencesUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void absentKeysReadAsEmptyFalseAndZero() {
        assertEquals("", XinydSharedPreferencesUtils.getStringValue("local_ip"));
        assertFalse(XinydSharedPreferencesUtils.getBooleanValue("need_restart"));
        assertEquals(0, XinydSharedPreferencesUtils.getIntValue("privacy_version"));
        assertEquals(0, XinydSharedPreferencesUtils.getLongValue("first_install_time"));
    }

    @Test
    public void removedKeyReadsAsAbsentAgain() {
        XinydSharedPreferencesUtils.saveBooleanValue("need_restart", true);
        assertTrue(XinydSharedPreferencesUtils.getBooleanValue("need_restart"));
        // After removal the key reads false again, the same as a key that was never stored.
        XinydSharedPreferencesUtils.removeKey("need_restart");
        assertFalse(XinydSharedPreferencesUtils.getBooleanValue("need_restart"));
    }
}
