package com.calrozo.videorecorder;

import android.media.MediaFormat;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Used by AsyncAudioConverter and AsyncVideoWriter around SyncedMuxer.addTrack. A worker that
 * fails before adding its track would leave the other one waiting in addTrack for good; it gives
 * up its track here instead, which wakes the other worker or stops it from starting to wait. Both
 * sides run under the SyncedMuxer's lock, the one addTrack waits on.
 */
class TrackGate {

    private static final Set<SyncedMuxer> sMuxersMissingATrack = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<SyncedMuxer, Boolean>()));

    /**
     * Adds the track as SyncedMuxer.addTrack does, but throws IllegalStateException instead of
     * returning a track of a muxer that will never start.
     */
    static int addTrack(SyncedMuxer syncedMuxer, MediaFormat format) throws InterruptedException {
        synchronized (syncedMuxer) {
            if (!sMuxersMissingATrack.contains(syncedMuxer)) {
                int trackIndex = syncedMuxer.addTrack(format);
                if (!sMuxersMissingATrack.contains(syncedMuxer)) {
                    return trackIndex;
                }
            }
            throw new IllegalStateException("The other track was not added");
        }
    }

    static void giveUpTrack(SyncedMuxer syncedMuxer) {
        synchronized (syncedMuxer) {
            sMuxersMissingATrack.add(syncedMuxer);
            syncedMuxer.notifyAll();
        }
    }
}
