/*
 * Records uncaught exceptions to a crash file and sends them to the server on a later call. init
 * installs the single shared instance as the default uncaught-exception handler and keeps the
 * previous one. On a crash, the stack trace is appended to crash.log and then the previous handler
 * runs. reportCrash reads that file, posts it from a background thread and removes it only after
 * the server reports success.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Created eagerly in the static initializer, so getInstance never returns null.
	 */
	private static CrashHandler sInstance;

	private Thread.UncaughtExceptionHandler mDefaultCrashHandler = null;
	private Context mContext;

	private String folderPath;
	private String filename;

	static {
		sInstance = new CrashHandler();
	}

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {

		return sInstance;
	}

	public void init(Context context) {

		// The null check stops repeated init calls from overwriting the saved handler and the
		// paths once a handler has been captured.
		if (mDefaultCrashHandler == null) {

			mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();

			Thread.setDefaultUncaughtExceptionHandler(this);

			mContext = context.getApplicationContext();
			folderPath = context.getFilesDir().getAbsolutePath() + "/" + "sdkcrash";

			File folder = new File(folderPath);
			if(!folder.exists()){
				folder.mkdir();
			}
			filename = folderPath + "/crash.log";
		}
	}

	public void uncaughtException(Thread t, Throwable e) {

		String crashInfo = getExceptionAllInfo(t, e);
		writeCrash(crashInfo);

		// Chaining to the saved handler keeps the platform's normal crash behaviour after the
		// trace is written.
		if (mDefaultCrashHandler != null)
			mDefaultCrashHandler.uncaughtException(t, e);
	}

	/**
	 * Prints the stack trace into an in-memory buffer and returns that text.
	 */
	public String getExceptionAllInfo(Thread t, Throwable ex) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		PrintStream ps = new PrintStream(os);

		ex.printStackTrace(ps);

		String info = os.toString();

		ps.close();

		try {
			os.close();

		} catch (Exception e) {
		}
		return info;
	}

	public void writeCrash(String crashInfo) {
		File file = new File(filename);
		XinydUtils.logD("crashInfo: " + crashInfo);
		XinydFileUtils.writeContentToFile(file, crashInfo, true);
	}

	public void reportCrash(){
		final File file = new File(filename);
		if(file.exists()){
			final String crashContent = XinydFileUtils.readContentFromFile(file);
			if(!TextUtils.isEmpty(crashContent)){

				XinydUtils.logD("has crash, start report");

				new Thread(new Runnable() {
					@Override
					public void run() {
						try{
							HashMap<String, String> params = new HashMap<>();
							JSONArray jsonArray = new JSONArray();
							SDKErrorData errorData = new SDKErrorData();
							errorData.setMessage(SDKLog.formatData(crashContent, "crash", SDKLog.Level.ERROR));
							JSONObject jObj = errorData.toJson();
							jsonArray.put(jObj);

							params.put("type", "sdk_crash");
							params.put("data", String.valueOf(jsonArray));

							CommonResult result = SdkReport.receiveSdkErrorInfo(params);
							if(result.isSuccess()){
								XinydUtils.logD("reportCrash onSuccess");
								// The file is deleted only on success. A failed or throwing report
								// leaves it for the next reportCrash call, and new crashes keep
								// appending to it in the meantime.
								file.delete();
							}
						}catch (Exception e){
							SDKLog.writeExceptionLog(e);
						}
					}
				}).start();
			}
		}
	}
}
