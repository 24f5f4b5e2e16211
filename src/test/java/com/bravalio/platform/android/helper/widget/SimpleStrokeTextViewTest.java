/*
 * Checks that a SimpleStrokeTextView draws its outline with the label's own typeface and fake-bold
 * setting, using the title of a notice dialog and reading the outline view from the private bgText
 * field after one draw.
 */
package com.bravalio.platform.android.helper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchatnew.ui.hollywood.HollywoodNoticeDetailsView;
import com.bravalio.platform.android.helper.HelpScreens;
import com.bravalio.platform.android.host.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Outlined text: the outline is the same letters, in the label's own font and bold, under them.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleStrokeTextViewTest {

    @Test
    public void outlineIsDrawnInTheLabelsFont() {
        TestGame.launch(138, "abroad_always_show");
        HollywoodNoticeDetailsView.show(Constant.activity, "Maintenance tonight", "Servers restart at noon.", view -> { });
        // Runs the queued main-looper work so the dialog is showing before
        // ShadowDialog.getLatestDialog reads it.
        HelpScreens.idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        SimpleStrokeTextView title = HelpScreens.find(notice.getWindow().getDecorView(), SimpleStrokeTextView.class);
        assertEquals("Maintenance tonight", title.getText().toString());

        // The outline is checked only after a draw; Math.max keeps the bitmap at least 1x1, since
        // Bitmap.createBitmap throws for a zero width or height.
        title.draw(new Canvas(Bitmap.createBitmap(Math.max(1, title.getWidth()), Math.max(1, title.getHeight()), Bitmap.Config.ARGB_8888)));

        // bgText is private, so ReflectionHelpers reads it.
        TextView outline = ReflectionHelpers.getField(title, "bgText");
        assertSame(title.getPaint().getTypeface(), outline.getPaint().getTypeface());
        assertEquals(title.getPaint().isFakeBoldText(), outline.getPaint().isFakeBoldText());
    }
}
