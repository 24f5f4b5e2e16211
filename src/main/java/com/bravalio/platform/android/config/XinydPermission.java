/*
 * Wraps Android runtime permission requests around the shared Constant.activity. requestPermission
 * asks the system only for permissions not yet granted. It records in requestMap what has been
 * requested, and in mRefusedCode whether a rationale was already due. The activity must forward
 * its results to xinydOnRequestPermissionResult, which reports success or one of two failure codes
 * to the stored listener. checkPermission classifies the current state without requesting
 * anything. On API 33 and later, WRITE_EXTERNAL_STORAGE is skipped except in the rationale check
 * of checkPermission.
 */
package com.bravalio.platform.android.config;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

import java.util.ArrayList;
import java.util.HashMap;

public class XinydPermission {
    /**
     * Only one listener is held, and each requestPermission call replaces it, so overlapping
     * requests report to the latest caller.
     */
    private static XinydInterface.onRequestPermissionListener mListener;
    /**
     * In-memory record, kept for the life of the process, of every permission passed to
     * requestPermission; it is set before the grant check, and checkPermission uses it to tell
     * never-requested permissions from refused ones.
     */
    private static HashMap<String,Boolean> requestMap = new HashMap<>();
    /**
     * Set to 2 when a rationale was already due before the request and to 1 when it was not; only
     * value 1 can lead to onFailed(1).
     */
    private static int mRefusedCode = 0;

    public static boolean selfPermissionGranted(String permission){
        return ActivityCompat.checkSelfPermission(Constant.activity,permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(String [] permissions, XinydInterface.onRequestPermissionListener listener)
    {
        // With a null listener the whole call does nothing: no permission is recorded or
        // requested.
        if (listener == null){
            return;
        }
        mListener = listener;
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : permissions){
            if(Build.VERSION.SDK_INT >= 33 && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                continue;
            }
            requestMap.put(permission,true);
            if (!selfPermissionGranted(permission)){
                permissionList.add(permission);
            }
        }
        String[] deniedPermissions = permissionList.toArray(new String[permissionList.size()]);
        if (permissionList.size() > 0){
            if (shouldShowRequest(deniedPermissions)){
                mRefusedCode = 2;
                ActivityCompat.requestPermissions(Constant.activity,deniedPermissions, XinydRequestCode.REQUEST_CODE_ALL_PERMISSION);
            }else {
                mRefusedCode = 1;
                ActivityCompat.requestPermissions(Constant.activity,deniedPermissions, XinydRequestCode.REQUEST_CODE_ALL_PERMISSION);
            }
        }else{
            // Everything is already granted, so success is reported at once, with no system dialog
            // and no later result callback.
            if (mListener != null){
                mListener.onSuccessed();
            }
        }
    }

    public static void xinydOnRequestPermissionResult(int requestCode,String[] permissions,int[] grantResults){
        if (requestCode == XinydRequestCode.REQUEST_CODE_ALL_PERMISSION){
            // An empty grantResults, as on an interrupted request, produces no callback at all.
            if (grantResults.length > 0){
                boolean hasAllPermission = true;
                for (int result : grantResults){
                    if(result != PackageManager.PERMISSION_GRANTED){
                        hasAllPermission = false;
                        break;
                    }
                }
                if (mListener != null){
                    if (hasAllPermission){
                        mListener.onSuccessed();
                    }else{
                        // If no rationale was due before the request but one is due now, the user
                        // has just denied without choosing not to be asked again, for example on a
                        // first denial, and the listener gets onFailed(1). Any other denial gives
                        // onFailed(-1).
                        if (shouldShowRequest(permissions) && mRefusedCode == 1) {
                            mListener.onFailed(1);
                        }else {
                            mListener.onFailed(-1);
                        }
                    }
                }
            }
        }
    }

    public static void checkPermission(String[] permissions,XinydInterface.onCheckPermissionListener listener){
        boolean hasAllPermission = true;
        for (int i=0;i<permissions.length;i++){
            String permission = permissions[i];
            if(Build.VERSION.SDK_INT >= 33 && permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                continue;
            }

            if (!selfPermissionGranted(permission)){
                hasAllPermission = false;
                break;
            }
        }
        if (listener != null){
            if(hasAllPermission){
                listener.onHasPermission();
            }else{
                // A due rationale gives onRefusedOnce. Otherwise, any permission missing from
                // requestMap gives onNotRequest, and onNoTips is reached only when all were
                // requested earlier in this process.
                if (shouldShowRequest(permissions)){
                    listener.onRefusedOnce();
                }else{
                    boolean notRequestFlag = false;
                    for (int i=0;i<permissions.length;i++){
                        if(Build.VERSION.SDK_INT >= 33 && permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            continue;
                        }
                        Boolean requested = requestMap.get(permissions[i]);
                        if (requested == null){
                            requested= false;
                        }
                        if (!requested){
                            notRequestFlag = true;
                            break;
                        }
                    }
                    if (notRequestFlag){
                        listener.onNotRequest();
                    }else{
                        listener.onNoTips();
                    }
                }
            }
        }
    }

    /**
     * 当多个权限请求时，只要有其中一个权限被拒绝，就需要开启请求权限提示
     * @param permissions 需要请求的权限
     */
    private static boolean shouldShowRequest(String[] permissions){
        // An empty array returns false; the loop stops at the first permission for which a
        // rationale is due.
        for (String permission : permissions){
            if (ActivityCompat.shouldShowRequestPermissionRationale(Constant.activity,permission)){
                return true;
            }
        }
        return false;
    }
}
