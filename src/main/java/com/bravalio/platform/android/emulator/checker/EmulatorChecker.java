/*
 * Works out the device CPU type by binding EmulatorCheckService and waiting for its reply through
 * a Messenger. checkEmulator runs on the UI thread and returns a cached Constant.CPUType if one
 * exists. Otherwise it sets isChecked, creates a handler-backed Messenger and queues a 3-second
 * timeout message. Once bound, the service connection sends the client Messenger to the service.
 * ClientHandler handles whichever arrives first, the reply or the timeout. It writes
 * Constant.CPUType and Constant.isEmulator, calls the stored CheckResult, clears isChecked and
 * unbinds.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {

    public interface CheckResult {
        void onReceive(String CPUType);
    }

    public static final int CRASH = -1;

    public static final int ARM = 0;

    public static final int X86 = 1;

    /**
     * True only while a check is running. The connection callback and the handler both ignore
     * events when it is false, so a late reply after the result has been delivered does nothing.
     */
    private boolean isChecked = false;

    private ServiceConnection mServiceConnection = null;

    private ClientHandler mHandler;

    private Messenger mMessenger;

    private Messenger sMessenger;

    private CheckResult result;

    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Sends a message only while a check is pending, so a reconnect after completion does
            // not ask for a second answer.
            if (isChecked) {
                sMessenger = new Messenger(iBinder);
                Message message = Message.obtain();
                // replyTo carries the client Messenger so the service can post its answer to
                // ClientHandler.
                message.replyTo = mMessenger;
                try {
                    sMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

    }

    public EmulatorChecker() {
        this.mServiceConnection = new MyServiceConnection();
    }

    static {
        // Loads the native library when the class is first used, which the native isEmulator
        // declaration needs.
        System.loadLibrary("emulator_checker");
    }

    static native boolean isEmulator();

    private void startCheckService() {
        Intent intent = new Intent(Constant.activity, EmulatorCheckService.class);
        Constant.activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Created inside runOnUiThread, so it is bound to the main looper and its callbacks run on the
     * UI thread.
     */
    private class ClientHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (isChecked) {
                // Removes the pending timeout, which was queued with what = 0, so only one result
                // is delivered.
                removeMessages(0);
                // CRASH clears CPUType, so the next checkEmulator call checks again.
                // Constant.isEmulator is left unchanged here and in the unexpected-value branch.
                if (msg.arg1 == CRASH) {
                    XinydUtils.logD("模拟器检测收到消息：CRASH");
                    Constant.CPUType = "";
                    result.onReceive("");
                } else if (msg.arg1 == ARM) {
                    XinydUtils.logD("模拟器检测收到消息：ARM");
                    Constant.CPUType = "ARM";
                    Constant.isEmulator = false;
                    result.onReceive("ARM");
                } else if (msg.arg1 == X86) {
                    XinydUtils.logD("模拟器检测收到消息：X86");
                    Constant.CPUType = "X86";
                    Constant.isEmulator = true;
                    result.onReceive("X86");
                } else {
                    XinydUtils.logD("Unexpected cpu type:" + msg.arg1);
                    Constant.CPUType = "";
                    result.onReceive("");
                }

                // Cleared before unbinding so that any later callback is ignored. Exceptions from
                // unbindService are only printed.
                isChecked = false;
                try {
                    Constant.activity.unbindService(mServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * The callback runs on the UI thread, either at once from the cache or later from
     * ClientHandler. A CRASH result of "" is not cached.
     */
    public void checkEmulator(final CheckResult result) {
        Constant.activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                XinydUtils.logD("开始模拟器检测");
                if (!TextUtils.isEmpty(Constant.CPUType)) {
                    result.onReceive(Constant.CPUType);
                } else {
                    isChecked = true;
                    // A new handler and Messenger are created for each check, so any earlier
                    // timeout still queued on an old handler is not removed by this one.
                    mHandler = new ClientHandler();
                    mMessenger = new Messenger(mHandler);

                    // timeout: reported as CRASH if the service does not answer in time
                    Message message = Message.obtain(null, ARM, CRASH, 0);
                    // The timeout has what = ARM (0) and arg1 = CRASH. If it fires first,
                    // ClientHandler reads arg1 and reports "".
                    mHandler.sendMessageDelayed(message, 3000);

                    // The callback is stored before binding so it is in place when the reply or
                    // the timeout reaches ClientHandler.
                    EmulatorChecker.this.result = result;
                    startCheckService();
                }
            }
        });
    }
}
