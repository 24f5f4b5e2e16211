package com.bravalio.platform.android.video;

import static com.bravalio.platform.android.helper.HelpScreens.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.VideoView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.host.GameActivity;
import com.bravalio.platform.android.host.TestGame;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Video upload and play as the game calls them (Xinyd.uploadVideo, Xinyd.playVideo). The test
 * plays the phone's part: the picker's answer, the media store's row and thumbnail, and the
 * codecs (Robolectric's, which hand each buffer on as it is, so a "decoded" frame is the I420
 * frame the file holds).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoUtilsTest {

    /** A 32x32 I420 frame. */
    private static final int FRAME = 32 * 32 * 3 / 2;

    /**
     * Callbacks arrive as "failed <code>" or "success <w>x<h> <cdnUrl> <ossUrl>", in the order
     * they fire.
     */
    private final PlatformServer server = PlatformServer.start();
    private final List<String> heard = new ArrayList<>();
    private GameActivity game;

    @Before
    public void phone() {
        game = TestGame.launch().get();
        // Registering under MediaStore.AUTHORITY makes the media store's content Uris resolve to
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Every thumbnail is this 96x54 bitmap, which is where the reported 96x54 size comes from.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888));
        // The decoder takes and gives one whole frame at a time.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(FRAME, FRAME, (in, out) -> out.put(in)));
    }

    @Test
    public void pickedVideoIsCompressedToHalfSizeAndUploaded() throws Exception {
        // Three frames of 1536 bytes each, 4608 in all, where each byte holds its own index mod
        // 256, so the output shows which source pixels were kept.
        byte[] frames = new byte[FRAME * 3];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (byte) i;
        }
        String path = clip("clip.mp4", frames, new byte[100]);
        // Counting the earlier requests lets the assertion below pick out this test's request by
        // index.
        int uploads = server.getRequests("upload_gm_video").size();

        Xinyd.uploadVideo(listener());
        // The clip is 3000 ms long, well under the limit, and its size is the frame data's length.
        pick(FakeMediaStore.addVideo(7, 3000, frames.length, path));
        // The upload finishes asynchronously, so the test polls until the listener has been
        // called.
        TestGame.await("upload result", () -> !heard.isEmpty());

        // Splits into "success", the size, the cdnUrl field (a file on disk here) and the ossUrl
        // field that is downloaded below.
        String[] success = heard.get(0).split(" ");
        assertEquals("success", success[0]);
        assertEquals("96x54", success[1]);
        assertTrue(new File(success[2]).isFile());
        JSONObject request = server.getRequests("upload_gm_video").get(uploads);
        assertEquals("sdk", request.getString("type"));
        // 127 is the game id the test game launches with by default.
        assertEquals("127", request.getString("game_id"));

        // Three 16x16 frames (every second pixel of each row and column) and the audio as it was.
        byte[] uploaded = download(success[3]);
        // Each 16x16 I420 frame is 256 + 64 + 64 = 384 bytes, three of them make 1152, and the
        // audio adds 100, giving 1252.
        assertEquals(3 * 16 * 16 * 3 / 2 + 100, uploaded.length);
        // Row 0 of the output keeps the source columns 0, 2, 4 and 6.
        assertArrayEquals(new byte[]{0, 2, 4, 6}, Arrays.copyOfRange(uploaded, 0, 4));
        // Output row 1 starts at byte 16 and comes from source row 2, which starts at 2 * 32 = 64.
        assertEquals((byte) 64, uploaded[16]);
    }

    @Test
    public void videoOverSixteenSecondsIsRefused() {
        Xinyd.uploadVideo(listener());
        // 16001 ms is one millisecond over the limit, so the upload is refused with 999 and a
        // toast.
        pick(FakeMediaStore.addVideo(8, 16001, 1000, clip("long.mp4", new byte[FRAME], null)));
        TestGame.await("refusal", () -> !heard.isEmpty());
        assertEquals(List.of("failed 999"), heard);
        assertEquals(XinydUtils.getMessage("upload_video_limit"), ShadowToast.getTextOfLatestToast());

        // Sixteen seconds are allowed: this one goes on to compression, which fails for want of a
        // video track.
        heard.clear();
        Xinyd.uploadVideo(listener());
        // This clip has an audio track but no video frames, so it passes the length check and then
        // fails with 998.
        pick(FakeMediaStore.addVideo(9, 16000, 1000, clip("sound.mp4", null, new byte[100])));
        TestGame.await("result", () -> !heard.isEmpty());
        assertEquals(List.of("failed 998"), heard);
    }

    @Test
    public void picksThatCannotBeReadReportTheirCodes() {
        Xinyd.uploadVideo(listener());
        // The same picker intent is answered four times in a row, with one result per case.
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        // A cancelled pick says nothing.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        // No video in the answer.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        // A provider that isn't there.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/video/1")));
        // A video the media store doesn't have.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
                Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "404")));
        // The cancelled pick adds nothing, and the other three report in order: 995 for no data,
        // 996 for the missing provider and 997 for the empty cursor FakeMediaStore returns for id
        // 404.
        assertEquals(List.of("failed 995", "failed 996", "failed 997"), heard);
    }

    @Test
    public void playVideoPlaysTheLocalCopyFirst() throws Exception {
        String url = "https://mhome.platform.test/uploads/video9/video_127_clip.mp4";
        Xinyd.playVideo(url);
        // Without a local copy the player is started with the remote URL, and the VideoView is
        // given it as a URI.
        Intent remote = shadowOf(game).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), remote.getComponent().getClassName());
        assertEquals(url, remote.getStringExtra("url"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, remote).setup().get();
        assertEquals(url, shadowOf(find(player.getWindow().getDecorView(), VideoView.class)).getVideoURIString());

        // The local copy has the URL's last path segment as its name; an empty file is enough, and
        // createNewFile returning true proves it did not exist before.
        File local = XinydFileUtils.getLocalFile(null, "video", "video_127_clip.mp4");
        assertTrue(local.createNewFile());
        Xinyd.playVideo(url);
        Intent copy = shadowOf(game).getNextStartedActivity();
        // Now the intent carries the local absolute path, and the player passes it to setVideoPath
        // instead of setting a URI.
        assertEquals(local.getAbsolutePath(), copy.getStringExtra("url"));
        player = Robolectric.buildActivity(VideoActivity.class, copy).setup().get();
        assertEquals(local.getAbsolutePath(), shadowOf(find(player.getWindow().getDecorView(), VideoView.class)).getVideoPath());
    }

    // ---- the phone's part ----

    /** A file the extractor reads: an H.264 track of 32x32 frames and/or an AAC track. */
    private String clip(String name, byte[] videoFrames, byte[] audio) {
        // Nothing is written to this path, because the shadow extractor serves the tracks
        // registered under its DataSource.
        String path = new File(game.getCacheDir(), name).getPath();
        if (videoFrames != null) {
            MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 32, 32);
            // KEY_DURATION is in microseconds, so this is 3 s.
            video.setLong(MediaFormat.KEY_DURATION, 3_000_000L);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), video, videoFrames);
        }
        if (audio != null) {
            MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), sound, audio);
        }
        return path;
    }

    /** The picker the SDK opened answers with this video. */
    private void pick(Uri video) {
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        // 1016 is the request code the SDK's picker uses, and the result comes back to the game
        // under that code.
        assertEquals(1016, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        // Answers OK with the video's Uri as data, just as a real picker would.
        shadowOf(game).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(video));
    }

    private XinydInterface.onUploadVideoListener listener() {
        return new XinydInterface.onUploadVideoListener() {
            @Override
            public void onFailed(int errorCode) {
                heard.add("failed " + errorCode);
            }

            @Override
            public void onSuccess(int width, int height, String cdnUrl, String ossUrl) {
                heard.add("success " + width + "x" + height + " " + cdnUrl + " " + ossUrl);
            }
        };
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 at the end of the stream, copying only the n bytes
            // actually read each time.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
