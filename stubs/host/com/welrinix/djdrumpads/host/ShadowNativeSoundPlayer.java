/*
 * Stand-in for the app's native sound engine (library "drumpads", not part of this project): a Robolectric
 * shadow of com.calrozo.sound.NativeSoundPlayer, registered in robolectric.properties. It plays no sound (there is
 * no audio device); it keeps each slot's samples and state, and its recording writes the mix of what was played,
 * timed by Robolectric's clock.
 */
package com.welrinix.djdrumpads.host;

import android.content.res.AssetManager;
import android.os.SystemClock;

import com.calrozo.sound.NativeSoundPlayer;
import com.calrozo.wavfiletools.WavFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(NativeSoundPlayer.class)
public class ShadowNativeSoundPlayer {
    /** The samples of one slot, stereo, and its playback state. */
    public static class Slot {
        public String file;
        public boolean loop;
        public int[][] frames = new int[2][0];
        public Voice voice;
        public int sideChains;
    }

    /** One playback of a slot: from start until end (Long.MAX_VALUE while it runs). */
    static class Voice {
        final Slot slot;
        final long start;
        long end = Long.MAX_VALUE;
        final double rate;

        Voice(Slot slot, long start, double rate) {
            this.slot = slot;
            this.start = start;
            this.rate = rate;
        }

        long lengthMs() {
            return (long) (slot.frames[0].length * 1000L / rate / sampleRate);
        }
    }

    private static final Map<Integer, Slot> slots = new HashMap<>();
    private static final List<Voice> voices = new ArrayList<>();
    private static int sampleRate = 44100;
    private static int pitch;
    private static int[] sideChainConfig = new int[3];
    private static boolean started;
    private static long recordStart = -1;

    @Resetter
    public static void reset() {
        slots.clear();
        voices.clear();
        sampleRate = 44100;
        pitch = 0;
        sideChainConfig = new int[3];
        started = false;
        recordStart = -1;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void loadAudio(AssetManager am, String file, int pos, boolean loopAfterEnd, int rate, int bufSize) {
        Slot slot = new Slot();
        slot.file = file;
        slot.loop = loopAfterEnd;
        sampleRate = rate;
        try {
            WavFile wav = WavFile.openWavFile(new File(file), true, true);
            int n = (int) wav.getNumFrames();
            int[][] buf = new int[2][n];
            wav.readFrames(buf, n);
            if (wav.getNumChannels() == 1) {
                buf[1] = buf[0].clone();
            }
            wav.close();
            slot.frames = buf;
        } catch (Exception e) {
            // A missing or unreadable file leaves the slot silent, as the engine would.
        }
        slots.put(pos, slot);
    }

    @Implementation
    protected void play(int pos) {
        Slot slot = slots.get(pos);
        if (slot == null) {
            return;
        }
        stop(pos);
        slot.voice = new Voice(slot, SystemClock.uptimeMillis(), Math.pow(2, pitch / 12.0));
        voices.add(slot.voice);
    }

    @Implementation
    protected void stop(int pos) {
        Slot slot = slots.get(pos);
        if (slot != null && slot.voice != null && slot.voice.end == Long.MAX_VALUE) {
            slot.voice.end = SystemClock.uptimeMillis();
        }
    }

    /** Lets the sound end: a looping slot stops at the end of the current turn, a plain one plays out. */
    @Implementation
    protected void stopEnd(int pos) {
        Slot slot = slots.get(pos);
        if (slot != null && slot.voice != null && slot.loop && slot.voice.end == Long.MAX_VALUE) {
            long length = Math.max(1, slot.voice.lengthMs());
            long played = SystemClock.uptimeMillis() - slot.voice.start;
            slot.voice.end = slot.voice.start + (played / length + 1) * length;
        }
    }

    @Implementation
    protected void fadeOut(int pos) {
        stop(pos);
    }

    @Implementation
    protected void sideChain(int pos) {
        Slot slot = slots.get(pos);
        if (slot != null) {
            slot.sideChains++;
        }
    }

    @Implementation
    protected void destroyObjects() {
        reset();
    }

    @Implementation
    protected static void setEffect(int effect) {
    }

    @Implementation
    protected static void setEffectLevel(int level) {
    }

    @Implementation
    protected static void setPitch(int hz) {
        pitch = hz;
    }

    @Implementation
    protected static void setSideChainConfig(int attack, int hold, int depth) {
        sideChainConfig = new int[] {attack, hold, depth};
    }

    @Implementation
    protected static void startPlayer() {
        started = true;
    }

    @Implementation
    protected static void stopPlayer() {
        started = false;
    }

    @Implementation
    protected static void recordStart(String path) {
        recordStart = SystemClock.uptimeMillis();
    }

    /** Writes the mix of the voices heard since recordStart as a 16-bit stereo WAV at the player's rate. */
    @Implementation
    protected static void recordStop(String path) {
        long from = recordStart;
        long to = SystemClock.uptimeMillis();
        recordStart = -1;
        int frames = (int) ((to - from) * sampleRate / 1000);
        int[][] mix = new int[2][frames];
        for (Voice voice : voices) {
            int length = voice.slot.frames[0].length;
            if (length == 0) {
                continue;
            }
            for (int i = 0; i < frames; i++) {
                long t = from + i * 1000L / sampleRate;
                if (t < voice.start || t >= voice.end) {
                    continue;
                }
                long source = (long) ((t - voice.start) * voice.rate * sampleRate / 1000);
                if (source >= length && !voice.slot.loop) {
                    continue;
                }
                int index = (int) (source % length);
                mix[0][i] += voice.slot.frames[0][index];
                mix[1][i] += voice.slot.frames[1][index];
            }
        }
        for (int[] channel : mix) {
            for (int i = 0; i < frames; i++) {
                channel[i] = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, channel[i]));
            }
        }
        try {
            WavFile wav = WavFile.newWavFile(new File(path), 2, frames, 16, sampleRate);
            wav.writeFrames(mix, frames);
            wav.close();
        } catch (Exception e) {
            throw new RuntimeException("recordStop could not write " + path, e);
        }
    }

    public static Slot getSlot(int pos) {
        return slots.get(pos);
    }

    /** True while the slot's last playback runs: started, not stopped, and not past its end unless looping. */
    public static boolean isPlaying(int pos) {
        Slot slot = slots.get(pos);
        if (slot == null || slot.voice == null) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        return now < slot.voice.end && (slot.loop || now < slot.voice.start + slot.voice.lengthMs());
    }

    public static int getPitch() {
        return pitch;
    }

    public static int[] getSideChainConfig() {
        return sideChainConfig;
    }

    public static boolean isStarted() {
        return started;
    }
}
