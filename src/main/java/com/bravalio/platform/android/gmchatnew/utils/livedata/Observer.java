/*
 * Callback that LiveData invokes with the new value on each setValue.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

public interface Observer<T> {

    void onChanged(T data);
}
