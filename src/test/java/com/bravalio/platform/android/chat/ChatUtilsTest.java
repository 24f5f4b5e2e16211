package com.bravalio.platform.android.chat;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.gmchatnew.utils.ChatConst;
import com.bravalio.platform.android.login.AccountGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setChatConstant: the player's look in the GM chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatUtilsTest {

    @Test
    public void setChatConstantKeepsThePlayersChatLook() {
        AccountGame.start();
        // vip_level and alliance_job arrive as JSON numbers and are read back as ints.
        Xinyd.setChatConstant("{\"avatar_name\":\"Rook\",\"vip_level\":7,\"alliance_short_name\":\"KGS\",\"alliance_job\":3}");
        assertEquals("Rook", ChatConst.getAvatarName());
        assertEquals(7, ChatConst.getVipLevel());
        assertEquals("KGS", ChatConst.getAllianceShortName());
        assertEquals(3, ChatConst.getAllianceJob());

        // Text that is not a JSON object leaves the look as it was.
        Xinyd.setChatConstant("not json");
        // Only the avatar name is rechecked. A parse failure is expected to change none of the
        // four fields.
        assertEquals("Rook", ChatConst.getAvatarName());
    }
}
