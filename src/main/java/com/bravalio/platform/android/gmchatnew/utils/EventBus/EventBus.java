/*
 * Routes JSONObject messages to listeners keyed by an integer code, through one lazily created
 * shared instance. The listener map is static, so every instance reads and writes the same
 * registrations. A listener must be registered under a code before postMessage with that code
 * reaches it, and postMessage calls listeners in list order on the caller's thread.
 */
package com.bravalio.platform.android.gmchatnew.utils.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventBus {

	private static EventBus mEventBus;
	private static Map<Integer,ArrayList<EventListener>> mListenersMap = new HashMap<>();

	public static EventBus getDefault(){
		if(mEventBus == null){
			mEventBus = new EventBus();
		}
		return mEventBus;
	}

	public void registerListener(int code, EventListener listener){
		ArrayList<EventListener> listeners = mListenersMap.get(code);
		if (listeners == null){
			listeners = new ArrayList<>();
			listeners.add(listener);
			mListenersMap.put(code, listeners);
		}else {
			// Removing before adding keeps a listener at most once per code, so it is called once
			// per post, and moves it to the end of the order.
			listeners.remove(listener);
			listeners.add(listener);
			mListenersMap.put(code, listeners);
		}
	}

	public void unRegisterListenr(int code, EventListener listener){
		ArrayList<EventListener> listeners = mListenersMap.get(code);
		if (listeners != null){
			listeners.remove(listener);
		}
	}

	public void postMessage(int code, JSONObject message){
		// Posting a code with no registrations does nothing.
		ArrayList<EventListener> listeners = mListenersMap.get(code);
		if (listeners != null){
			for (EventListener listener : listeners){
				listener.registerMessage(message);
			}
		}
	}

	/**
	 * Drops the listeners of every code at once.
	 */
	public void clear(){
		mListenersMap.clear();
	}

	public static interface EventListener {
		public void registerMessage(JSONObject message);
	}
}
