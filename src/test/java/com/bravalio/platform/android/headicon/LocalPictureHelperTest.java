/*
 * Checks the SDK's picture flows: head icons from the camera or gallery with their crop screen,
 * chat pictures from the album in each skin of the picture window, photo-wall pictures, and saving
 * to the album. Each test starts a game, calls the Xinyd entry point, then plays the camera or
 * gallery part itself by reading the intent the SDK started and feeding a result back through
 * xinydOnActivityResult. The listeners write their outcome as a word into the shared heard field,
 * which the tests then wait on or compare. Pictures are blank PNGs written with ImageIO, so only
 * their sizes and presence matter.
 */
package com.bravalio.platform.android.headicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.helper.HelpScreens;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.login.AccountGame;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/**
 * Pictures from the camera and the gallery: the head icon with its square and round crop, the
 * chat and photo-wall pictures, and saving pictures to the album.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalPictureHelperTest {

    /**
     * The last outcome any listener reported; null means none yet.
     */
    private final AtomicReference<String> heard = new AtomicReference<>();

    /**
     * Turns each head icon callback into a word, so tests can tell which one came.
     */
    private final XinydInterface.onGetHeadIconListener headIcon = new XinydInterface.onGetHeadIconListener() {
        @Override
        public void onComplete(String iconName) {
            heard.set("complete");
        }

        @Override
        public void onFailed() {
            heard.set("failed");
        }

        @Override
        public void onNoSDCard() {
            heard.set("no sd card");
        }
    };

    /**
     * The album listener reports failure with the same word as the head icon listener, "failed".
     */
    private final XinydInterface.onSaveImageToAlbumListener album = new XinydInterface.onSaveImageToAlbumListener() {
        @Override
        public void onSuccess() {
            heard.set("saved");
        }

        @Override
        public void onFailed() {
            heard.set("failed");
        }
    };

    /** A device with external storage and the camera allowed, the game started. */
    private static GameActivity start(int gameId) {
        // Starts the game through AccountGame so screens such as the crop view can be tapped by
        // text.
        GameActivity game = AccountGame.start(gameId, "abroad_always_show").get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera flow needs this permission; without it no capture is started.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return game;
    }

    /**
     * Writes a black PNG of the given size, creating its folders first.
     */
    private static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** What the camera app does: write the photo where the SDK asked, then return. */
    private static void takePhoto(GameActivity game, int requestCode) throws Exception {
        // Takes the capture intent the SDK started and checks it was for the expected request.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo target must go through the app's file provider.
        assertEquals(Constant.packageName + ".fileprovider", output.getAuthority());
        // The photo goes to temp/temp.png under the app's pictures folder, where the SDK reads it
        // back.
        picture(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp/temp.png"), 640, 480);
        // No data comes back with the result, as with a real camera, so the SDK must use the file
        // it asked for.
        Xinyd.xinydOnActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    /** What the gallery does: hand back the picked picture's content address. */
    private static void pickPicture(GameActivity game, int requestCode) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/41");
        // Portrait 480x640, where the camera photo is landscape 640x480.
        File file = picture(new File(game.getCacheDir(), "picked.png"), 480, 640);
        // Lets the content resolver open the picked address, backed by the file just written.
        shadowOf(game.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        Xinyd.xinydOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static File cachedIcon(int size) {
        // One cached icon file per requested size.
        return new File(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "cached_icon_" + size + ".png");
    }

    @Test
    public void aHeadIconFromTheCameraWithTheSquareCrop() throws Exception {
        GameActivity game = start(127);
        // Two sizes, so the crop must produce two icons.
        Xinyd.takePhotoToClip(new int[]{64, 128}, headIcon);
        takePhoto(game, 1004);

        // Confirms the square crop on the crop screen.
        AccountGame.click("Save");
        TestGame.await("head icon", () -> heard.get() != null);
        assertEquals("complete", heard.get());
        assertTrue(cachedIcon(64).isFile());
        assertTrue(cachedIcon(128).isFile());
    }

    @Test
    public void withoutTheCameraPermissionThereIsNoPhoto() {
        // Started without the start helper, so the camera permission is not granted.
        GameActivity game = AccountGame.start().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Xinyd.takePhotoToClip(new int[]{64}, headIcon);
        // The missing camera permission is reported through onNoSDCard, right away, with storage
        // mounted.
        assertEquals("no sd card", heard.get());
        // No camera activity was started.
        assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void aHeadIconFromTheGalleryWithTheRoundCrop() throws Exception {
        GameActivity game = start(136);
        Xinyd.pickupGalleryToClip(new int[]{96}, headIcon);
        pickPicture(game, 1005);

        AccountGame.click("Save");
        TestGame.await("head icon", () -> heard.get() != null);
        assertEquals("complete", heard.get());
        assertTrue(cachedIcon(96).isFile());
    }

    /** Every game id the picture window's widgets (uploadImgToGM) pick their look by. */
    private static final int[] PICTURE_WINDOW_GAMES = {93, 97, 107, 127, 134, 136, 137, 138, 140, 141, 142, 143, 144, 168, 169, 170, 172};

    @Test
    public void aChatPictureFromTheAlbumInEverySkinOfThePictureWindow() throws Exception {
        // Each skin gets a fresh game start and fresh window.
        for (int gameId : PICTURE_WINDOW_GAMES) {
            String skin = "game " + gameId;
            // Cleared so the wait below sees only this skin's result.
            heard.set(null);
            GameActivity game = start(gameId);
            Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener() {
                @Override
                public void onSuccess(int width, int height, String path) {
                    heard.set(width + "x" + height + " " + path);
                }

                @Override
                public void onFailed() {
                    heard.set("failed");
                }
            });
            pickPicture(game, 1006);

            View[] window = new View[1];
            // Assigns the window while polling, so the found view is kept for the checks.
            TestGame.await(skin + " picture window", () -> (window[0] = pictureWindow()) != null);
            assertNotNull(skin, window[0].getBackground());
            assertNotNull(skin, HelpScreens.find(window[0], GameImageShowImageView.class).getDrawable());
            GameImageBackButton back = HelpScreens.find(window[0], GameImageBackButton.class);
            // Some skins hide the back button; a shown one must have its image.
            assertTrue(skin, back.getVisibility() == View.GONE || back.getBackground() != null);
            Drawable[] box = HelpScreens.find(window[0], GameImageCheckBox.class).getCompoundDrawables();
            // The check box draws its mark on the left or the right.
            assertTrue(skin, box[0] != null || box[2] != null);
            GameImageSendButton send = HelpScreens.find(window[0], GameImageSendButton.class);
            assertNotNull(skin, send.getBackground());
            if (gameId == 138 || gameId == 170) {
                // These skins draw the title on a plate and frame the picture.
                assertNotNull(skin, HelpScreens.find(window[0], GameImageTitleTextView.class).getBackground());
                assertNotNull(skin, HelpScreens.find(window[0], GameImageShowImageView.class).getBackground());
            }

            // Sending reports size and file path through onSuccess.
            send.performClick();
            TestGame.await(skin + " chat picture", () -> heard.get() != null);
            // Splits at the first space only, so a path holding spaces stays whole.
            String[] result = heard.get().split(" ", 2);
            assertTrue(skin + ": " + heard.get(), result[0].matches("\\d+x\\d+"));
            assertTrue(skin, new File(result[1]).isFile());
        }
    }

    /** The shown picture window (the overlay holding the send button), or null. */
    private static View pictureWindow() {
        // The picture window is added straight to the window manager, so the shadow's view list is
        // searched.
        ShadowWindowManagerImpl windowManager = Shadow.extract(Constant.activity.getWindowManager());
        for (View root : windowManager.getViews()) {
            // A root counts only while shown and holding a send button.
            if (root.isShown() && HelpScreens.find(root, GameImageSendButton.class) != null) {
                return root;
            }
        }
        return null;
    }

    @Test
    public void aPhotoWallPictureFromTheCameraReachesUnity() throws Exception {
        GameActivity game = start(127);
        // The photo-wall flow is started through the Unity string call, not a typed method.
        Xinyd.unityCallSdk("getImageFromCameraToPhotoWall", "{}");
        takePhoto(game, 1002);

        // The send control is found by its content description.
        AccountGame.clickDescribed("Send");
        // The result reaches Unity as message 27 with status 1, the picture's width and path.
        JSONObject message = TestGame.awaitUnityMessage(27);
        assertEquals(1, message.optInt("status"));
        assertTrue(message.optInt("width") > 0);
        assertTrue(new File(message.optString("path")).isFile());
        // The flow leaves the photo-wall flag set.
        assertTrue(Constant.isPhotoWall);
    }

    @Test
    public void aPictureFromTheChatIsDownloadedToTheAlbum() throws Exception {
        GameActivity game = start(127);
        File file = picture(new File(game.getCacheDir(), "gm.png"), 320, 240);
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", Constant.deviceID);
        // Uploads a picture to the platform's chat upload, as a GM picture would be, to get a real
        // address to download.
        String uploaded = XinydFileUtils.uploadFile(Constant.platformURL + "apis/sdk/upload_chat_img", file, params, "img_file");
        String url = new JSONObject(uploaded).getJSONObject("data").getString("visit_url");

        Xinyd.downloadImageToAlbum(url, album);
        TestGame.await("saved", () -> heard.get() != null);
        assertEquals("saved", heard.get());
        // Exactly one album picture with the download name prefix.
        assertEquals(1, albumPictures());
    }

    private static int albumPictures() {
        // Counts album entries whose display name starts with "dImg_"; other entries are skipped.
        try (Cursor cursor = Constant.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, null, null, null)) {
            int count = 0;
            while (cursor.moveToNext()) {
                count += cursor.getString(0).startsWith("dImg_") ? 1 : 0;
            }
            return count;
        }
    }

    @Test
    public void aPictureOfTheGameIsCopiedToTheAlbum() throws Exception {
        GameActivity game = start(127);
        picture(new File(game.getExternalFilesDir(null), "shots/level3.png"), 320, 240);

        // A missing file fails at once, without waiting.
        Xinyd.copyImageToAlbum("shots/missing.png", album);
        assertEquals("failed", heard.get());
        // A present file is saved at once, and also appears under the "dImg_" prefix.
        Xinyd.copyImageToAlbum("shots/level3.png", album);
        assertEquals("saved", heard.get());
        assertEquals(1, albumPictures());
    }
}
