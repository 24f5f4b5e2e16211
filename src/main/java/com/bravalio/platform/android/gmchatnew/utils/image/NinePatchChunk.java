package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Rect;

import com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Adapts the nine-patch chunk of a chat bubble image (Bitmap.getNinePatchChunk) to the copy
 * AsyncImageLoader draws: scaled from image pixels to screen pixels with ui2px and, for the
 * player's bubbles, mirrored left to right.
 *
 * The chunk is the serialized Res_png_9patch, in native byte order: int8 wasDeserialized, uint8
 * numXDivs, uint8 numYDivs, uint8 numColors, uint32 xDivsOffset, uint32 yDivsOffset, int32 padding
 * left/right/top/bottom, uint32 colorsOffset, then the x divs, y divs and colours at their
 * offsets.
 */
public class NinePatchChunk {

    /** The colour hint meaning "draw this patch normally". */
    private static final int NO_COLOR = 0x00000001;

    /**
     * Byte offsets into the header described above. The header is 32 bytes, the last field ending
     * at 28 + 4.
     */
    private static final int OFFSET_NUM_X_DIVS = 1;
    private static final int OFFSET_NUM_Y_DIVS = 2;
    private static final int OFFSET_NUM_COLORS = 3;
    private static final int OFFSET_X_DIVS = 4;
    private static final int OFFSET_Y_DIVS = 8;
    private static final int OFFSET_PADDING = 12;
    private static final int OFFSET_COLORS = 28;
    private static final int HEADER_SIZE = 32;

    /**
     * Returns a new chunk whose stretch ranges are scaled with ui2px and, when flip is set,
     * mirrored within newWidth (the scaled bitmap's width). A mirrored range [s, e) becomes
     * [newWidth - e, newWidth - s), and the ranges are reversed to stay in ascending order. Every
     * colour hint becomes NO_COLOR, since the per-patch hints no longer match the changed patches.
     * A chunk too short to hold the header is returned as it is.
     */
    public static byte[] getFlipNinePatchChunk(boolean flip, int newWidth, byte[] chunk) {
        if (chunk.length < HEADER_SIZE) {
            return chunk;
        }
        ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // Values are always read from the input buffer and written to this copy, so the caller's
        // chunk is left as it is.
        byte[] out = chunk.clone();
        ByteBuffer res = ByteBuffer.wrap(out).order(ByteOrder.nativeOrder());

        // The counts are unsigned bytes; masking gives 0 to 255 instead of negative values.
        int numXDivs = chunk[OFFSET_NUM_X_DIVS] & 0xFF;
        int numYDivs = chunk[OFFSET_NUM_Y_DIVS] & 0xFF;
        int numColors = chunk[OFFSET_NUM_COLORS] & 0xFF;
        int xDivsOffset = in.getInt(OFFSET_X_DIVS);
        int yDivsOffset = in.getInt(OFFSET_Y_DIVS);
        int colorsOffset = in.getInt(OFFSET_COLORS);

        int[] xDivs = new int[numXDivs];
        for (int i = 0; i < numXDivs; i++) {
            // Each edge is scaled, then clamped to newWidth so a mirrored edge never goes
            // negative. With newWidth 100, edges [10, 20, 70, 90] mirror to [10, 30, 80, 90].
            xDivs[i] = Math.min(newWidth, ChatSystemUtils.ui2px(in.getInt(xDivsOffset + i * 4)));
        }
        for (int i = 0; i < numXDivs; i++) {
            // Mirrored, the last edge becomes the first: reading backwards keeps the order.
            int value = flip ? newWidth - xDivs[numXDivs - 1 - i] : xDivs[i];
            res.putInt(xDivsOffset + i * 4, value);
        }
        // Vertical edges are only scaled; mirroring is horizontal.
        for (int i = 0; i < numYDivs; i++) {
            res.putInt(yDivsOffset + i * 4, ChatSystemUtils.ui2px(in.getInt(yDivsOffset + i * 4)));
        }

        // The padding is read from the original chunk, which the writes above do not change.
        Rect padding = getPaddingRect(flip, newWidth, chunk);
        res.putInt(OFFSET_PADDING, padding.left);
        res.putInt(OFFSET_PADDING + 4, padding.right);
        res.putInt(OFFSET_PADDING + 8, padding.top);
        res.putInt(OFFSET_PADDING + 12, padding.bottom);

        // This overwrites every colour hint, whatever its old value.
        for (int i = 0; i < numColors; i++) {
            res.putInt(colorsOffset + i * 4, NO_COLOR);
        }
        return out;
    }

    /**
     * The content padding of the chunk scaled with ui2px; mirrored, left and right change places.
     * newWidth is the scaled bitmap's width, the same value getFlipNinePatchChunk is given. A chunk
     * too short to hold the header has no padding.
     */
    public static Rect getPaddingRect(boolean flip, int newWidth, byte[] chunk) {
        if (chunk.length < HEADER_SIZE) {
            return new Rect();
        }
        ByteBuffer in = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        int left = ChatSystemUtils.ui2px(in.getInt(OFFSET_PADDING));
        int right = ChatSystemUtils.ui2px(in.getInt(OFFSET_PADDING + 4));
        int top = ChatSystemUtils.ui2px(in.getInt(OFFSET_PADDING + 8));
        int bottom = ChatSystemUtils.ui2px(in.getInt(OFFSET_PADDING + 12));
        if (flip) {
            return new Rect(right, top, left, bottom);
        }
        return new Rect(left, top, right, bottom);
    }
}
