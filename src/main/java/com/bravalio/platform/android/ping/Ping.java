package com.bravalio.platform.android.ping;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures reachability of a host: an echo probe (InetAddress.isReachable) or, with a port, a TCP
 * connect. Blocking: run it on a worker thread. Hosts may be given as URLs.
 */
public class Ping {

    /**
     * This bounds each probe, so a fully lost run of count probes takes about count seconds.
     */
    private static final int TIMEOUT_MS = 1000;

    /**
     * Returns null when the host does not resolve; otherwise the loss rate over count probes, the
     * average delay in ms of those that answered, and the resolved IP.
     */
    public PingResult ping(String host, int count) {
        return ping(host, null, count);
    }

    public PingResult ping(String host, String port, int count) {
        String ip = getTargetIP(host);
        // count <= 0 also returns null, which keeps the loss-rate division below from dividing by
        // zero.
        if (TextUtils.isEmpty(ip) || count <= 0) {
            return null;
        }
        int lost = 0;
        long totalDelay = 0;
        for (int i = 0; i < count; i++) {
            // nanoTime is monotonic, so a wall-clock change during a probe can't produce a
            // negative delay.
            long start = System.nanoTime();
            if (probe(ip, port)) {
                // Each delay is truncated to whole ms before it is summed: a 1.9 ms answer counts
                // as 1.
                totalDelay += (System.nanoTime() - start) / 1000000;
            } else {
                lost++;
            }
        }
        int answered = count - lost;
        // Lost probes add nothing to the sum. Example: 4 probes, 1 lost, 90 ms summed gives loss
        // 0.25 and an average of 30.
        int averageDelay = answered == 0 ? 0 : (int) (totalDelay / answered);
        return new PingResult((double) lost / count, averageDelay, ip);
    }

    private static boolean probe(String ip, String port) {
        try {
            if (TextUtils.isEmpty(port)) {
                return InetAddress.getByName(ip).isReachable(TIMEOUT_MS);
            }
            try (Socket socket = new Socket()) {
                // A port that isn't a number throws, and the probe counts as lost.
                socket.connect(new InetSocketAddress(ip, Integer.parseInt(port)), TIMEOUT_MS);
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The IP the host resolves to, or "" when it doesn't.
     */
    public static String getTargetIP(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // A URL keeps only its host; "host/path" is cut at the first slash.
        if (host.contains("://")) {
            host = Uri.parse(host).getHost();
        } else if (host.contains("/")) {
            host = host.substring(0, host.indexOf('/'));
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
