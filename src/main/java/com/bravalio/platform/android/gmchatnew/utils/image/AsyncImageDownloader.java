/*
 * Caps concurrent image downloads at 50, queueing extra URLs and starting the oldest queued one as
 * each finishes. addDownload starts or queues a URL; each DownloadAsyncTask fetches and decodes
 * the bitmap in the background, passes it to AsyncImageLoader.saveTask, frees its slot through
 * finishDownload, then calls solveTask on the UI thread. Both static lists are changed under the
 * class lock in addDownload and finishDownload.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsyncImageDownloader {


    private static final int MAX_TASK_NUM = 50;
    private static CopyOnWriteArrayList<String> downUrls = new CopyOnWriteArrayList<>();
    private static CopyOnWriteArrayList<String> waitUrls = new CopyOnWriteArrayList<>();

    public static synchronized void addDownload(String url) {
        // A URL already downloading is ignored, and one already waiting is not queued twice.
        if (!downUrls.contains(url)) {
            if (downUrls.size() < MAX_TASK_NUM) {
                doDownload(url);
            } else if (!waitUrls.contains(url)) {
                waitUrls.add(url);
            }
        }
    }

    private static void doDownload(String url) {
        downUrls.add(url);
        new DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    private static synchronized void finishDownload(String url) {

        downUrls.remove(url);
        // Example: with 50 active and 3 waiting, one finishing drops the count to 49, so the first
        // waiting URL starts and leaves the queue.
        if (downUrls.size() < MAX_TASK_NUM && waitUrls.size() > 0) {
            doDownload(waitUrls.get(0));
            waitUrls.remove(0);
        }
    }

    private static class DownloadAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // A missing or empty URL returns null, which makes onPostExecute skip solveTask.
            if (params.length == 0 || TextUtils.isEmpty(params[0])) {
                return null;
            }

            Bitmap b = getBitmapFromUrl(params[0]);
            // Runs even when the bitmap is null, since getBitmapFromUrl returns null on failure.
            AsyncImageLoader.getInstance().saveTask(params[0], b);
            finishDownload(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                AsyncImageLoader.getInstance().solveTask(s);
            }
        }
    }

    /**
     * Reads through an 8 KB buffer; returns null if the URL is malformed, the connection or read
     * fails, or the data cannot be decoded, and closes the stream in every case.
     */
    private static Bitmap getBitmapFromUrl(String imageUrl) {
        URL url;
        HttpURLConnection hc;
        Bitmap b = null;
        InputStream is = null;
        try {
            url = new URL(imageUrl);
            hc = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(hc.getInputStream(), 8 * 1024);
            b = BitmapFactory.decodeStream(is);
            hc.disconnect();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        return b;
    }
}
