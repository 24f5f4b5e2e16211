package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Bound service that runs the native CPU check for EmulatorChecker. Each message it receives is
 * answered on msg.replyTo with arg1 = EmulatorChecker.X86 when the native check finds an x86 CPU,
 * EmulatorChecker.ARM when it does not, and EmulatorChecker.CRASH when the check itself fails
 * (the native library missing or throwing).
 */
public class EmulatorCheckService extends Service {

    private final Messenger messenger = new Messenger(new CheckHandler());

    private static class CheckHandler extends Handler {

        CheckHandler() {
            // Messages are handled on the main looper, so the native check runs on the main thread
            // and blocks it while it runs.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            int cpuType;
            // Throwable is caught rather than Exception, so an UnsatisfiedLinkError from a missing
            // native library becomes CRASH instead of ending the process.
            try {
                cpuType = EmulatorChecker.isEmulator() ? EmulatorChecker.X86 : EmulatorChecker.ARM;
            } catch (Throwable t) {
                XinydUtils.logE("emulator check failed: " + t);
                cpuType = EmulatorChecker.CRASH;
            }
            // A message without replyTo has nobody to answer.
            if (msg.replyTo == null) {
                return;
            }
            // what is 0, and only arg1 carries the result.
            Message answer = Message.obtain(null, 0, cpuType, 0);
            try {
                msg.replyTo.send(answer);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
