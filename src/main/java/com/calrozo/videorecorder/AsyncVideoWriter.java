package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes one still frame to H.264 on its own thread, repeated at FRAME_RATE until the soundtrack
 * duration is covered, and writes it as the video track of a SyncedMuxer. The listener is called
 * once at the end, with true only if every frame was written.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AsyncVideoWriter extends AsyncTrackEncoder {
	private static final String TAG = "AsyncVideoWriter";
	private static final String MIME_TYPE = "video/avc";
	// The picture never changes, so two frames a second with a key frame every second are enough.
	private static final int FRAME_RATE = 2;
	private static final int I_FRAME_INTERVAL = 1;
	private static final int BIT_RATE = 2000000;

	private final long mFrameCount;
	private Bitmap mFrame;

	private String mCodecName;
	private int mColorFormat;

	private byte[] mFrameData;

	/**
	 * frame must be VideoRecorder.VIDEO_WIDTH x VIDEO_HEIGHT.
	 */
	public AsyncVideoWriter(SyncedMuxer syncedMuxer, OnProgressListener listener, long soundtrackDurationUs, Bitmap frame){
		super(syncedMuxer, listener);
		mFrameCount = (soundtrackDurationUs * FRAME_RATE + 999999) / 1000000 + 1;
		mFrame = frame;
	}

	/**
	 * Starts the encoding thread and returns at once. Errors are reported through the listener.
	 */
	public void encode(Context context){
		startThread(TAG);
	}

	/**
	 * Frees the frame once the video is written.
	 */
	public void cleanup(){
		if (mFrame != null) {
			mFrame.recycle();
			mFrame = null;
		}
	}

	@Override
	MediaCodec createCodec() throws IOException {
		if (!selectCodec()) {
			throw new IllegalStateException("No " + MIME_TYPE + " encoder with a YUV420 byte buffer input");
		}
		int width = VideoRecorder.VIDEO_WIDTH;
		int height = VideoRecorder.VIDEO_HEIGHT;
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
		format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);

		MediaCodec codec = MediaCodec.createByCodecName(mCodecName);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

		// Some codecs pad the rows or the planes of their input; they say so in the input
		// format.
		int stride = width;
		int sliceHeight = height;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			MediaFormat inputFormat = codec.getInputFormat();
			if (inputFormat.containsKey(MediaFormat.KEY_STRIDE)) {
				stride = Math.max(width, inputFormat.getInteger(MediaFormat.KEY_STRIDE));
			}
			if (inputFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
				sliceHeight = Math.max(height, inputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT));
			}
		}
		mFrameData = toYuv420(mFrame, isSemiPlanar(mColorFormat), width, height, stride, sliceHeight);
		return codec;
	}

	/**
	 * Queues the frame with timestamps 0, 1/FRAME_RATE s, ... up to the first one at or past the
	 * soundtrack's end, then the end of stream.
	 */
	@Override
	boolean queueInput(MediaCodec codec, int index, ByteBuffer buffer) {
		long presentationTimeUs = mFramesQueued * 1000000L / FRAME_RATE;
		if (mFramesQueued == mFrameCount) {
			codec.queueInputBuffer(index, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
			return false;
		}
		buffer.put(mFrameData);
		codec.queueInputBuffer(index, 0, mFrameData.length, presentationTimeUs, 0);
		mFramesQueued++;
		return true;
	}

	/**
	 * Takes the first encoder of MIME_TYPE that accepts a planar or semi-planar YUV420 buffer.
	 */
	private boolean selectCodec(){
		for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}
			for (String type : codecInfo.getSupportedTypes()) {
				if (type.equalsIgnoreCase(MIME_TYPE)) {
					for (int colorFormat : codecInfo.getCapabilitiesForType(MIME_TYPE).colorFormats) {
						if (isSemiPlanar(colorFormat) || isPlanar(colorFormat)) {
							mCodecName = codecInfo.getName();
							mColorFormat = colorFormat;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	private static boolean isPlanar(int colorFormat){
		return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
				|| colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar;
	}

	private static boolean isSemiPlanar(int colorFormat){
		return colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
				|| colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar
				|| colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
	}

	/**
	 * BT.601 limited range. Planar is I420 (Y, then U, then V); semi-planar is NV12 (Y, then
	 * interleaved U and V). Each chroma sample is the top-left pixel of its 2x2 block. Rows are
	 * stride bytes apart and the chroma starts after sliceHeight rows.
	 */
	private static byte[] toYuv420(Bitmap frame, boolean semiPlanar, int width, int height, int stride, int sliceHeight){
		int[] argb = new int[width * height];
		frame.getPixels(argb, 0, width, 0, 0, width, height);

		byte[] yuv = new byte[stride * sliceHeight * 3 / 2];
		int chromaStart = stride * sliceHeight;
		int chromaPlaneSize = (stride / 2) * (sliceHeight / 2);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int color = argb[y * width + x];
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = color & 0xff;
				yuv[y * stride + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
				if ((y & 1) == 0 && (x & 1) == 0) {
					byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
					byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
					if (semiPlanar) {
						int i = chromaStart + (y / 2) * stride + x;
						yuv[i] = u;
						yuv[i + 1] = v;
					} else {
						int i = chromaStart + (y / 2) * (stride / 2) + x / 2;
						yuv[i] = u;
						yuv[i + chromaPlaneSize] = v;
					}
				}
			}
		}
		return yuv;
	}
}
