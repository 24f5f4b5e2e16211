/*
 * Holds one value and pushes each setValue to every registered observer; observers stay registered
 * until clear, which drops them all at once.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

import java.util.ArrayList;

public class LiveData<T> {

    private ArrayList<Observer<? super T>> mObservers = new ArrayList<>();
    private Object mData;

    public LiveData() {
    }

    public LiveData(Object object) {
        mData = object;
    }

    private void notifyChanged() {
        // Walks from the newest observer back, so the last one registered hears each change first.
        for (int i = mObservers.size() - 1; i >= 0; --i) {
            mObservers.get(i).onChanged((T)mData);
        }
    }

    public void observe(Observer<? super T> observer) {
        mObservers.add(observer);
    }

    public void setValue(T newData) {
        mData = newData;
        notifyChanged();
    }

    public void setValueWithoutNotify(T newData) {
        mData = newData;
    }

    public void clear() {
        mObservers.clear();
    }

    public T getValue() {
        return (T)mData;
    }
}
