/*
 * Checks that getDrawableFromResource finds a drawable by its bare name and by its name with the
 * .9.png extension, and returns null for a name that has no resource.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.host.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XinydPictureUtilsTest {

    @Test
    public void aPictureIsFoundByItsNameWithOrWithoutItsExtension() {
        // TestGame.launch() runs first so that Constant.activity is set before it is used as the
        // context.
        TestGame.launch();

        assertNotNull(XinydPictureUtils.getDrawableFromResource(Constant.activity, "loading_background"));
        assertNotNull(XinydPictureUtils.getDrawableFromResource(Constant.activity, "loading_background.9.png"));
        assertNull(XinydPictureUtils.getDrawableFromResource(Constant.activity, "no_such_picture.png"));
    }
}
