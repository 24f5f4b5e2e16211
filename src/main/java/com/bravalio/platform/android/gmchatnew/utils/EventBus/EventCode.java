/*
 * Integer keys for EventBus registrations and posts; a listener receives only posts made with the
 * same code.
 */
package com.bravalio.platform.android.gmchatnew.utils.EventBus;

public class EventCode {
	public static final int CHANGE_EMOJI_GROUP = 2;
	public static final int HIDE_EMOTICON_PANEL = 3;
    public static final int SHOW_WARNNING_VIEW = 4;
	public static final int HIDE_WARNNING_VIEW = 5;

}
