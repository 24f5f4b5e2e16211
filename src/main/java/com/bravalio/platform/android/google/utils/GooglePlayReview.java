package com.bravalio.platform.android.google.utils;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

public class GooglePlayReview {
    /**
     * 弹出谷歌评价窗口
     */
    public static void launchGoogleReview(final Activity activity){
        try {
            // Checks the Play review library is present before any of its classes are used, so a
            // build without it only shows a test message.
            Class.forName("com.google.android.play.core.review.ReviewManager");
        }catch (Exception e){
            try {
                XinydToastUtil.showErrorInTest("no play review sdk!");
            }catch (Exception e1){
                SDKLog.writeTOFileLog(e1, "SDK_EXCEPTION_LOG");
            }
            return;
        }

        try {
            final ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            // Success only means a ReviewInfo was obtained; the flow below may show nothing, and
            // the result is never reported back to the caller.
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        XinydUtils.logD("google play review complete");
                    });
                } else {
                    // There was some problem, continue regardless of the result.
                    try {
                        Exception exception = task.getException();
                        if (exception != null) {
                            // Failures are logged only; callers get no signal, so a review prompt
                            // can be skipped without any error.
                            SDKLog.writeTOFile(exception.getMessage(), "SDK_EXCEPTION_LOG", SDKLog.Level.ERROR);
                        }
                    }catch (Exception e){
                        SDKLog.writeExceptionLog(e);
                    }
                }
            });
        }catch (Exception e){
            SDKLog.writeTOFileLog(e,"SDK_EXCEPTION_LOG");
        }
    }
}
