/*
 * Runs the checkCpuType call from Unity and expects the answer, Constant.CPUType and
 * Constant.isEmulator to match the architecture of the machine running the test.
 */
package com.bravalio.platform.android.emulator.checker;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.host.TestGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckerTest {

    /** The machine running the test is the device: x86 answers X86, anything else ARM. */
    private static String machineCpuType() {
        String arch = System.getProperty("os.arch").toLowerCase();
        // For example, amd64 or x86_64 gives X86, while aarch64 gives ARM.
        return arch.contains("86") || arch.contains("amd64") ? "X86" : "ARM";
    }

    @Test
    public void checkCpuTypeAnswersThroughTheCheckService() {
        TestGame.launch();
        // Cleared so the asserted value can only come from this check.
        Constant.CPUType = "";

        Xinyd.unityCallSdk("checkCpuType", "{}");

        JSONObject message = TestGame.awaitUnityMessage(63);
        assertEquals(machineCpuType(), message.optString("cpuType"));
        assertEquals(machineCpuType(), Constant.CPUType);
        assertEquals(machineCpuType().equals("X86"), Constant.isEmulator);
    }
}
