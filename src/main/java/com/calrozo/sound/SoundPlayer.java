/*
 * Abstract base for sound slots. It holds the static Context set by init, shared by all players,
 * and each player's sound path and slot index pos. The factory get always builds a
 * NativeSoundPlayer, whose prepareSound reads assets through that context.
 */
package com.calrozo.sound;

import android.content.Context;
import android.media.MediaRecorder;

public abstract class SoundPlayer {
	protected static Context context;
	protected String soundPath;
	protected int pos;
	public static void init(Context cont) {
		context = cont;
	}
	
	public static SoundPlayer get(String soundPath, int pos, boolean loopAfterEnd, int sampleRate, int bufferSize) {
		return new NativeSoundPlayer(soundPath, pos, loopAfterEnd, sampleRate, bufferSize);
	}

    private MediaRecorder recorder;

    protected SoundPlayer(String soundPath, int pos) {
		this.soundPath = soundPath;
		this.pos = pos;
	}
    public abstract void fadeOut();
	public abstract void stopEnd();
	public abstract void stop();
	public abstract void play();
	public abstract void loop();
	public abstract void sideChain();
	public abstract void flush();
	/**
	 * No-op by default.
	 */
	public void removeSound() {
	}
}
