/*
 * Example host, a stand-in for the Unity game that loads this SDK (Unity itself is not served
 * here): the game's Application does the SDK's part of its start and no more.
 */
package com.bravalio.platform.android.host;

import android.app.Application;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAdjust;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Xinyd.onApplicationCreate(this);
        XinydAdjust.init(this);
    }
}
