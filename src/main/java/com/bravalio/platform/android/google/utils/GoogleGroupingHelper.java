/*
 * Requests a Play grouping API token for the current user, passing the activity's decor view
 * window token, and only logs the outcome. Constant.currentUser and Constant.activity must be set
 * beforehand; the token is logged on success and the task's exception on failure, and nothing is
 * returned to the caller.
 */
package com.bravalio.platform.android.google.utils;

import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.grouping.service.GroupingApiManagerFactory;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class GoogleGroupingHelper {

    public static void uploadGoogleGroupingToken() {
        String userId = Constant.currentUser.getUserID();
        IBinder windowToken = Constant.activity.getWindow().getDecorView().getWindowToken();
        GroupingApiManagerFactory.create(Constant.activity.getApplicationContext())
                .requestGroupingApiToken(userId, windowToken)
                .addOnCompleteListener(new OnCompleteListener<Bundle>() {
                    public void onComplete(Task<Bundle> task) {
                        if (task.isSuccessful()) {
                            Bundle result = task.getResult();
                            // The token is read under the key "token"; if the bundle lacks that
                            // key, null is logged.
                            String token = result.getString("token");
                            XinydUtils.logE("token -> " + token);
                        } else {
                            Object exception = task.getException();
                            XinydUtils.logE("exception -> " + exception);
                        }
                    }
                });
    }
}
