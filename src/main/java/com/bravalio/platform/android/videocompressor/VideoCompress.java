/*
 * compressVideoLow starts an AsyncTask whose background step runs a Transcoder; the transcoder's
 * progress goes through publishProgress to the listener, and its outcome becomes onSuccess or
 * onFail. Inside run, a MediaExtractor feeds the first video track to a decoder, each decoded
 * frame is read out as an I420 byte array, shrunk by scale and queued into an H.264 encoder whose
 * output goes to a MediaMuxer, and the first audio track is then copied sample by sample. The
 * muxer can start only after the encoder reports its output format, so the audio track is added up
 * front but written after the video is done. All codec, muxer and extractor state lives in one
 * Transcoder object and is released in a finally block.
 */
package com.bravalio.platform.android.videocompressor;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;

import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video at a lower resolution and bit rate with Android's own media classes: the
 * video track is decoded, scaled to half its size and encoded again as H.264; the audio track is
 * copied as it is. The work runs off the main thread; the listener is called on the main thread.
 */
public class VideoCompress {

    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * 10 ms wait for a codec buffer before the loops move on to other work.
     */
    private static final long TIMEOUT_US = 10000;
    /** Low quality: about 0.08 bits per pixel and frame. */
    private static final float LOW_BITS_PER_PIXEL = 0.08f;
    /**
     * Used when the source track lists no frame rate; it enters both the bit rate and the encoder
     * format.
     */
    private static final int DEFAULT_FRAME_RATE = 25;
    /**
     * Seconds between key frames.
     */
    private static final int I_FRAME_INTERVAL = 2;

    /**
     * Called on the main thread: onStart before the work, onProgress during it, then onSuccess or
     * onFail.
     */
    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        /**
         * @param percent 0 to 100
         */
        void onProgress(float percent);
    }

    /**
     * Compresses srcPath into destPath (an MP4 file, replaced if present). A failed compression
     * leaves no file at destPath.
     */
    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        // THREAD_POOL_EXECUTOR lets several compressions run in parallel instead of queuing behind
        // other AsyncTasks on the default serial executor.
        new VideoCompressTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, srcPath, destPath);
    }

    private static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {
        private final CompressListener mListener;

        VideoCompressTask(CompressListener listener) {
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            // paths[0] is the source and paths[1] the destination, in the order compressVideoLow
            // passes them.
            File dest = new File(paths[1]);
            try {
                // The anonymous subclass routes progress into this task's publishProgress, so it
                // reaches onProgressUpdate on the main thread.
                new Transcoder(paths[0], paths[1]) {
                    @Override
                    void onProgress(float percent) {
                        publishProgress(percent);
                    }
                }.run();
                return true;
            } catch (Exception e) {
                XinydUtils.logE("compress video failed: " + e);
                e.printStackTrace();
                dest.delete();
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Float... values) {
            if (mListener != null) {
                mListener.onProgress(values[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mListener == null) {
                return;
            }
            if (result) {
                mListener.onSuccess();
            } else {
                mListener.onFail();
            }
        }
    }

    /**
     * One compression. Frames travel between the codecs as I420 arrays; the codecs are asked for
     * the flexible YUV 4:2:0 format and read or written through Image where they offer one, else
     * through their byte buffers in the planar or semi-planar layout their format names.
     */
    private abstract static class Transcoder {
        private final String srcPath;
        private final String destPath;

        private MediaExtractor extractor;
        private MediaCodec decoder;
        private MediaCodec encoder;
        private MediaMuxer muxer;
        /**
         * Reused for every dequeue; each field set is read right after its dequeueOutputBuffer,
         * before the next dequeue overwrites it.
         */
        private final MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
        private final MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();

        private int srcWidth;
        private int srcHeight;
        /**
         * Encoder frame size, fixed in run and used by scale, writeImage and i420ToNv12.
         */
        private int dstWidth;
        private int dstHeight;
        private long durationUs;
        /**
         * Updated on INFO_OUTPUT_FORMAT_CHANGED; the byte-buffer path reads crop, stride, slice
         * height and color format from it.
         */
        private MediaFormat decoderOutputFormat;
        /** The size of the frame readDecodedFrame returned last. */
        private int decodedWidth;
        private int decodedHeight;
        /**
         * Track indices in the output file, -1 until added; the audio one is added before start,
         * the video one when the encoder's format arrives.
         */
        private int muxerVideoTrack = -1;
        private int muxerAudioTrack = -1;
        /**
         * MediaMuxer accepts addTrack only before start and writeSampleData only after it, so this
         * flag gates both.
         */
        private boolean muxerStarted = false;
        /**
         * Set by drainEncoder on the encoder's end-of-stream buffer; it ends the transcode loop
         * and any drain in progress.
         */
        private boolean encoderDone = false;

        Transcoder(String srcPath, String destPath) {
            this.srcPath = srcPath;
            this.destPath = destPath;
        }

        abstract void onProgress(float percent);

        void run() throws Exception {
            try {
                extractor = new MediaExtractor();
                extractor.setDataSource(srcPath);
                int videoTrack = -1;
                int audioTrack = -1;
                // Only the first video and first audio tracks are used; tracks without a MIME type
                // are skipped.
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime == null) {
                        continue;
                    }
                    if (videoTrack < 0 && mime.startsWith("video/")) {
                        videoTrack = i;
                    } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                        audioTrack = i;
                    }
                }
                if (videoTrack < 0) {
                    throw new IllegalArgumentException("no video track in " + srcPath);
                }

                MediaFormat inputFormat = extractor.getTrackFormat(videoTrack);
                srcWidth = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
                srcHeight = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
                // Without a duration no progress is reported until the final 100.
                durationUs = inputFormat.containsKey(MediaFormat.KEY_DURATION) ? inputFormat.getLong(MediaFormat.KEY_DURATION) : 0;
                int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE) ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : DEFAULT_FRAME_RATE;
                int rotation = inputFormat.containsKey(MediaFormat.KEY_ROTATION) ? inputFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
                // Half the size, in multiples of 16, which every H.264 encoder accepts.
                dstWidth = Math.max(16, srcWidth / 2 / 16 * 16);
                // Example: 1920x1080 gives 960/16*16 = 960 and 540/16*16 = 528, so 960x528; a side
                // under 32 pixels still gets 16.
                dstHeight = Math.max(16, srcHeight / 2 / 16 * 16);

                new File(destPath).delete();
                muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The source rotation is stored as a hint in the MP4 instead of turning pixels, so
                // players turn the half-size frames the same way.
                muxer.setOrientationHint(rotation);
                if (audioTrack >= 0) {
                    // The audio track keeps its source format and is added now, because no track
                    // can be added once drainEncoder has started the muxer.
                    muxerAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                }

                decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
                // Asking for the flexible format lets the decoder hand out frames as Image where
                // it can; decoders that ignore the key still go through the byte-buffer path in
                // readDecodedFrame.
                inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                decoder.configure(inputFormat, null, null, 0);
                decoder.start();

                MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, dstWidth, dstHeight);
                outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                // Bit rate is width x height x frame rate x 0.08 with a floor of 64 kbps; 960x528
                // at 30 fps gives 506,880 * 30 * 0.08 = 1,216,512 bps.
                outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(64000, (int) (dstWidth * dstHeight * frameRate * LOW_BITS_PER_PIXEL)));
                outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
                outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
                encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
                encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                encoder.start();

                // Only the video track is selected while transcoding, so readSampleData returns
                // video samples alone; it is unselected before audio is selected.
                extractor.selectTrack(videoTrack);
                transcodeVideo();
                extractor.unselectTrack(videoTrack);

                // Without an encoder format the muxer never started and muxer.stop would fail, so
                // this raises its own error first.
                if (!muxerStarted) {
                    throw new IllegalStateException("the encoder gave no output");
                }
                if (audioTrack >= 0) {
                    extractor.selectTrack(audioTrack);
                    // Video reading left the extractor at the end, so it is seeked back to the
                    // start before copying audio.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    copyAudio(extractor.getTrackFormat(audioTrack));
                }
                muxer.stop();
                // Progress stops at 99 during decoding; 100 is sent only after the file is
                // complete.
                onProgress(100f);
            } finally {
                // release runs on success and on failure, before doInBackground deletes a failed
                // output.
                release();
            }
        }

        private void transcodeVideo() {
            boolean inputDone = false;
            boolean decoderDone = false;
            // Read once before the loop in case the decoder never sends
            // INFO_OUTPUT_FORMAT_CHANGED.
            decoderOutputFormat = decoder.getOutputFormat();
            // Each pass feeds at most one input sample, takes at most one decoded frame and drains
            // what the encoder has ready; it ends only when the encoder's end-of-stream buffer has
            // been handled.
            while (!encoderDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = decoder.getInputBuffer(index);
                        int size = extractor.readSampleData(buffer, 0);
                        // readSampleData returns -1 at the end of the track; an empty
                        // end-of-stream buffer tells the decoder no more input follows.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int index = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_US);
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        decoderOutputFormat = decoder.getOutputFormat();
                    } else if (index >= 0) {
                        boolean endOfStream = (decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        long presentationTimeUs = decoderInfo.presentationTimeUs;
                        // Buffers of size 0, such as a bare end-of-stream marker, carry no frame
                        // and are only released.
                        if (decoderInfo.size > 0) {
                            byte[] decoded = readDecodedFrame(index);
                            byte[] frame = scale(decoded, decodedWidth, decodedHeight, dstWidth, dstHeight);
                            // Released only after the frame was copied out and scaled, as the
                            // buffer belongs to the decoder again afterwards.
                            decoder.releaseOutputBuffer(index, false);
                            queueEncoderInput(frame, presentationTimeUs, 0);
                            if (durationUs > 0) {
                                // Example: at 12 s of a 48 s video, 12,000,000 * 100 / 48,000,000
                                // = 25 percent.
                                onProgress(Math.min(99f, presentationTimeUs * 100f / durationUs));
                            }
                        } else {
                            decoder.releaseOutputBuffer(index, false);
                        }
                        if (endOfStream) {
                            // The decoder's end of stream goes on as an empty encoder input with
                            // the same flag, which later makes drainEncoder see the encoder's own
                            // end of stream.
                            queueEncoderInput(null, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            decoderDone = true;
                        }
                    }
                }
                drainEncoder();
            }
        }

        /** Waits for a free encoder input, draining the encoder's output meanwhile. */
        private void queueEncoderInput(byte[] frame, long presentationTimeUs, int flags) {
            int index;
            // Draining while waiting keeps the encoder from stalling with full output buffers and
            // no free inputs.
            while ((index = encoder.dequeueInputBuffer(TIMEOUT_US)) < 0) {
                drainEncoder();
            }
            if (frame == null) {
                encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, flags);
                return;
            }
            Image image = null;
            try {
                // getInputImage may throw or return null on codecs that offer only byte buffers;
                // both cases fall back to the buffer path.
                image = encoder.getInputImage(index);
            } catch (Exception e) {
                image = null;
            }
            int size;
            if (image != null) {
                writeImage(frame, image);
                // The size passed is the tightly packed I420 size whatever the image's strides:
                // 960x528 gives 760,320 bytes.
                size = dstWidth * dstHeight * 3 / 2;
            } else {
                ByteBuffer buffer = encoder.getInputBuffer(index);
                buffer.clear();
                // When the encoder reports semi-planar input the U and V planes are interleaved
                // into NV12; any other reported format receives the I420 array unchanged.
                int colorFormat = formatInt(encoder.getInputFormat(), MediaFormat.KEY_COLOR_FORMAT, 0);
                byte[] data = colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                        ? i420ToNv12(frame, dstWidth, dstHeight) : frame;
                buffer.put(data);
                size = data.length;
            }
            encoder.queueInputBuffer(index, 0, size, presentationTimeUs, flags);
        }

        private void drainEncoder() {
            while (!encoderDone) {
                // Timeout 0 polls without blocking, so draining never waits; INFO_TRY_AGAIN_LATER
                // ends the drain.
                int index = encoder.dequeueOutputBuffer(encoderInfo, 0);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The first format change adds the video track and starts the muxer; later
                    // format changes are ignored.
                    if (!muxerStarted) {
                        muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                        muxer.start();
                        muxerStarted = true;
                    }
                } else if (index >= 0) {
                    ByteBuffer buffer = encoder.getOutputBuffer(index);
                    // The codec config (SPS/PPS) already travels in the track format.
                    boolean config = (encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    if (!config && encoderInfo.size > 0 && muxerStarted) {
                        // Position and limit are narrowed to the valid bytes that encoderInfo
                        // describes.
                        buffer.position(encoderInfo.offset);
                        buffer.limit(encoderInfo.offset + encoderInfo.size);
                        muxer.writeSampleData(muxerVideoTrack, buffer, encoderInfo);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
            }
        }

        private void copyAudio(MediaFormat audioFormat) {
            // Samples are read into one heap buffer sized from the track's max input size, or 256
            // KiB when the track does not give one.
            int capacity = formatInt(audioFormat, MediaFormat.KEY_MAX_INPUT_SIZE, 256 * 1024);
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                // Sync samples are marked as key frames for the muxer; all other sample flags are
                // dropped.
                int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                // Offset is 0 because readSampleData wrote from the start of the cleared buffer;
                // the source time is kept, as it is for video, so both tracks stay aligned.
                info.set(0, size, extractor.getSampleTime(), flags);
                muxer.writeSampleData(muxerAudioTrack, buffer, info);
                // advance returns false past the last sample, which ends the copy.
                if (!extractor.advance()) {
                    break;
                }
            }
        }

        private int frameWidth() {
            // Crop bounds are inclusive, so crop-left 0 and crop-right 1919 give 1920; without
            // crop keys the format width is used, and without that the source width.
            if (decoderOutputFormat != null && decoderOutputFormat.containsKey("crop-left") && decoderOutputFormat.containsKey("crop-right")) {
                return decoderOutputFormat.getInteger("crop-right") - decoderOutputFormat.getInteger("crop-left") + 1;
            }
            return formatInt(decoderOutputFormat, MediaFormat.KEY_WIDTH, srcWidth);
        }

        private int frameHeight() {
            // A decoder that outputs 1088 rows with crop-top 0 and crop-bottom 1079 gives a height
            // of 1080.
            if (decoderOutputFormat != null && decoderOutputFormat.containsKey("crop-top") && decoderOutputFormat.containsKey("crop-bottom")) {
                return decoderOutputFormat.getInteger("crop-bottom") - decoderOutputFormat.getInteger("crop-top") + 1;
            }
            return formatInt(decoderOutputFormat, MediaFormat.KEY_HEIGHT, srcHeight);
        }

        /** The decoded frame as I420, of decodedWidth x decodedHeight. */
        private byte[] readDecodedFrame(int index) {
            Image image = null;
            try {
                image = decoder.getOutputImage(index);
            } catch (Exception e) {
                image = null;
            }
            // Only YUV_420_888 images go through readImage, which sets decodedWidth and
            // decodedHeight itself.
            if (image != null && image.getFormat() == ImageFormat.YUV_420_888) {
                return readImage(image);
            }
            int width = frameWidth();
            int height = frameHeight();
            decodedWidth = width;
            decodedHeight = height;
            // A stride or slice height reported below the visible size is raised to it, so row
            // offsets never step back into the previous row.
            int stride = Math.max(width, formatInt(decoderOutputFormat, MediaFormat.KEY_STRIDE, width));
            int sliceHeight = Math.max(height, formatInt(decoderOutputFormat, MediaFormat.KEY_SLICE_HEIGHT, height));
            int colorFormat = formatInt(decoderOutputFormat, MediaFormat.KEY_COLOR_FORMAT, 0);
            ByteBuffer buffer = decoder.getOutputBuffer(index);
            buffer.position(decoderInfo.offset);
            buffer.limit(decoderInfo.offset + decoderInfo.size);
            // The valid range is copied once so the loops below index a plain array.
            byte[] data = new byte[decoderInfo.size];
            buffer.get(data);

            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            byte[] frame = new byte[width * height + 2 * chromaWidth * chromaHeight];
            for (int row = 0; row < height; row++) {
                // Each Y row is taken from stride-spaced rows in the source and packed tight in
                // the output, dropping the padding.
                System.arraycopy(data, row * stride, frame, row * width, width);
            }
            int uOut = width * height;
            int vOut = uOut + chromaWidth * chromaHeight;
            // Chroma begins after the full padded luma area, stride x slice height, not width x
            // height.
            int chromaStart = stride * sliceHeight;
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                // NV12: one plane of interleaved U and V after the Y plane.
                for (int row = 0; row < chromaHeight; row++) {
                    for (int col = 0; col < chromaWidth; col++) {
                        // Each chroma pair sits at twice the column, U first then V, and the
                        // chroma rows use the luma stride.
                        int in = chromaStart + row * stride + col * 2;
                        frame[uOut + row * chromaWidth + col] = data[in];
                        frame[vOut + row * chromaWidth + col] = data[in + 1];
                    }
                }
            } else {
                // I420: a U plane then a V plane, each with half the stride.
                int chromaStride = (stride + 1) / 2;
                // V starts one padded chroma plane after U; with stride 1920 and slice height
                // 1088, U starts at 2,088,960 and V 960 * 544 = 522,240 bytes later.
                int vStart = chromaStart + chromaStride * ((sliceHeight + 1) / 2);
                for (int row = 0; row < chromaHeight; row++) {
                    System.arraycopy(data, chromaStart + row * chromaStride, frame, uOut + row * chromaWidth, chromaWidth);
                    System.arraycopy(data, vStart + row * chromaStride, frame, vOut + row * chromaWidth, chromaWidth);
                }
            }
            return frame;
        }

        private byte[] readImage(Image image) {
            Rect crop = image.getCropRect();
            int width = crop.width();
            int height = crop.height();
            decodedWidth = width;
            decodedHeight = height;
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            byte[] frame = new byte[width * height + 2 * chromaWidth * chromaHeight];
            Image.Plane[] planes = image.getPlanes();
            int offset = 0;
            // Planes are taken in Y, U, V order, so the array comes out as I420 whatever the
            // layout; a pixel stride of 2 for interleaved chroma is handled by stepping over every
            // other byte.
            for (int p = 0; p < 3; p++) {
                int shift = p == 0 ? 0 : 1;
                int planeWidth = p == 0 ? width : chromaWidth;
                int planeHeight = p == 0 ? height : chromaHeight;
                ByteBuffer buffer = planes[p].getBuffer();
                int rowStride = planes[p].getRowStride();
                int pixelStride = planes[p].getPixelStride();
                for (int row = 0; row < planeHeight; row++) {
                    // Chroma planes are half resolution, so the crop origin is halved with a
                    // shift; the absolute get leaves the buffer's position untouched.
                    int rowStart = ((crop.top >> shift) + row) * rowStride + (crop.left >> shift) * pixelStride;
                    for (int col = 0; col < planeWidth; col++) {
                        frame[offset++] = buffer.get(rowStart + col * pixelStride);
                    }
                }
            }
            return frame;
        }

        private void writeImage(byte[] frame, Image image) {
            // dstWidth and dstHeight are multiples of 16, so halving them is exact and matches the
            // chroma size scale produced.
            int chromaWidth = dstWidth / 2;
            int chromaHeight = dstHeight / 2;
            Image.Plane[] planes = image.getPlanes();
            int offset = 0;
            for (int p = 0; p < 3; p++) {
                int planeWidth = p == 0 ? dstWidth : chromaWidth;
                int planeHeight = p == 0 ? dstHeight : chromaHeight;
                ByteBuffer buffer = planes[p].getBuffer();
                int rowStride = planes[p].getRowStride();
                int pixelStride = planes[p].getPixelStride();
                for (int row = 0; row < planeHeight; row++) {
                    for (int col = 0; col < planeWidth; col++) {
                        // The absolute put places each sample at its row-stride and pixel-stride
                        // position, which covers both planar and interleaved chroma in the
                        // encoder's image.
                        buffer.put(row * rowStride + col * pixelStride, frame[offset++]);
                    }
                }
            }
        }

        /**
         * Each resource is stopped and released on its own, so one failed stop does not keep the
         * rest alive; stop errors, such as from a codec whose configure or start failed, are
         * swallowed.
         */
        private void release() {
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /** Nearest-neighbour scaling of an I420 frame. */
    static byte[] scale(byte[] frame, int width, int height, int outWidth, int outHeight) {
        // Source chroma is rounded up as in readImage and readDecodedFrame; output chroma is
        // halved exactly, as the output sizes are multiples of 16.
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        int outChromaWidth = outWidth / 2;
        int outChromaHeight = outHeight / 2;
        byte[] out = new byte[outWidth * outHeight + 2 * outChromaWidth * outChromaHeight];
        // The three planes are scaled separately at their own offsets: Y, then U after width x
        // height, then V after one more chroma plane.
        scalePlane(frame, 0, width, height, out, 0, outWidth, outHeight);
        scalePlane(frame, width * height, chromaWidth, chromaHeight,
                out, outWidth * outHeight, outChromaWidth, outChromaHeight);
        scalePlane(frame, width * height + chromaWidth * chromaHeight, chromaWidth, chromaHeight,
                out, outWidth * outHeight + outChromaWidth * outChromaHeight, outChromaWidth, outChromaHeight);
        return out;
    }

    private static void scalePlane(byte[] in, int inOffset, int inWidth, int inHeight,
                                   byte[] out, int outOffset, int outWidth, int outHeight) {
        for (int y = 0; y < outHeight; y++) {
            // Each output pixel takes the source pixel at the proportional position, rounded down,
            // so 1920 to 960 reads columns 0, 2, 4 and so on; multiplying before dividing keeps
            // that rounding exact.
            int inRow = inOffset + (y * inHeight / outHeight) * inWidth;
            for (int x = 0; x < outWidth; x++) {
                out[outOffset + y * outWidth + x] = in[inRow + x * inWidth / outWidth];
            }
        }
    }

    private static byte[] i420ToNv12(byte[] frame, int width, int height) {
        int ySize = width * height;
        // A quarter of the luma size holds because width and height are even here; U and V samples
        // alternate, U first, in a single plane after Y.
        int chromaSize = ySize / 4;
        byte[] out = new byte[ySize + 2 * chromaSize];
        System.arraycopy(frame, 0, out, 0, ySize);
        for (int i = 0; i < chromaSize; i++) {
            out[ySize + 2 * i] = frame[ySize + i];
            out[ySize + 2 * i + 1] = frame[ySize + chromaSize + i];
        }
        return out;
    }

    private static int formatInt(MediaFormat format, String key, int fallback) {
        // A null format or an absent key both give the fallback.
        return format != null && format.containsKey(key) ? format.getInteger(key) : fallback;
    }
}
