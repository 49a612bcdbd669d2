/*
 * Forwards each sound slot to the native "drumpads" library, which the static block loads when the
 * class is first used. The constructor hands the asset path and playback settings to native
 * loadAudio, and each no-argument playback method calls its native counterpart with the slot index
 * pos from SoundPlayer. Static natives act on the whole player: effects, pitch, recording and
 * start/stop. SoundPlayer.init must run before construction, because prepareSound reads assets
 * through its context.
 */
package com.calrozo.sound;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

public class NativeSoundPlayer extends SoundPlayer {
	public native void loadAudio(AssetManager am, String file, int pos, boolean loopAfterEnd, int sampleRate, int bufSize);
	public native void play(int pos);
	public native void stopEnd(int pos);
	public native void stop(int pos);
	public native void fadeOut(int pos);
	public native void sideChain(int pos);
	public native void destroyObjects();
	public static native void setEffect(int effect);
	public static native void setPitch(int hz);
	public static native void setEffectLevel(int level);
	public static native void recordStart(String path);
	public static native void recordStop(String path);
	public static native void startPlayer();
	public static native void stopPlayer();
	public static native void setSideChainConfig(int attack, int hold, int depth);

	static {
		System.loadLibrary("drumpads");
	}
	
	protected NativeSoundPlayer(String soundPath, int pos, boolean loopAfterEnd, int sampleRate, int bufferSize) {
		super(soundPath, pos);
		try {
			// An IOException is only printed, so construction still returns a player for this
			// slot.
			prepareSound(soundPath, pos, loopAfterEnd, sampleRate, bufferSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public byte[] prepareSound(String soundPath, int pos, boolean loopAfterEnd, int sampleRate, int bufferSize) throws IOException {
		Log.d("NativePlayer", "Starting load sound " + pos + " " + soundPath);
		loadAudio(context.getAssets(), soundPath, pos, loopAfterEnd, sampleRate, bufferSize);
		// The audio data is kept by the native side, so this always returns null.
		return null;
	}

	public void play() {
		play(pos);
	}

	@Override
	public void stopEnd() {
		stopEnd(pos);
	}

	public void stop() {
		stop(pos);
	}
	
	public void fadeOut() {
		fadeOut(pos);
	}

	@Override
	public void loop() {
	}
	
	@Override
	public void sideChain() {
		sideChain(pos);
	}
	
	@Override
	public void flush() {
	}
}
