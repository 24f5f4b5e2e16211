/*
 * Checks the ping helper against a host name that cannot resolve and against the port the local
 * platform server listens on. In the second case every probe should answer and the target should
 * resolve to loopback.
 */
package com.bravalio.platform.android.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bravalio.platform.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingTest {

    @Test
    public void aHostThatDoesNotResolveGivesNoResult() {
        // A name that does not resolve gives null from ping and an empty string from getTargetIP,
        // not an exception.
        assertNull(new Ping().ping("https://nowhere.invalid/", "80", 2));
        assertEquals("", Ping.getTargetIP("nowhere.invalid"));
    }

    @Test
    public void aListeningPortAnswersEveryProbe() {
        PlatformServer server = PlatformServer.start();
        // Three probes go to the server's own domain and port, and a loss rate of exactly 0.0
        // means all three answered.
        PingResult result = new Ping().ping("https://mhome." + server.getDomain() + "/",
                String.valueOf(server.getPort()), 3);
        assertEquals(0.0, result.getLossRate(), 0);
        assertEquals("127.0.0.1", result.getTargetIp());
    }
}
