package com.bravalio.platform.android.helper;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code. Robolectric's ShadowTabHost calls the tab-change listener on
 * every setCurrentTab, even for the tab already selected; Android's TabHost returns early there.
 * The help screens call setCurrentTab from their listener, so under the default shadow they
 * would recurse without end. Use both classes: @Config(shadows = {RealTabHostShadow.class,
 * RealTabHostShadow.RealTabSpecShadow.class}).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Robolectric's ShadowTabSpec keeps the indicator to itself, where TabHost can't see it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
