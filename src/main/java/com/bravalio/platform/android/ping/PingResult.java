/*
 * Holds one ping outcome (the loss rate, the average delay as an int, and the target IP), set once
 * by the constructor and only read back through getters when PingUtils builds its report records.
 */
package com.bravalio.platform.android.ping;

public class PingResult {

    private double lossRate;
    private int averageDelay;
    private String targetIp;

    public PingResult(double lossRate, int averageDelay, String targetIp) {
        this.lossRate = lossRate;
        this.averageDelay = averageDelay;
        this.targetIp = targetIp;
    }


    public double getLossRate() {
        return lossRate;
    }

    public int getAverageDelay() {
        return averageDelay;
    }

    public String getTargetIp() { return targetIp; }


}
