package com.calrozo.videorecorder;

import android.annotation.TargetApi;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

/**
 * Assures that AsyncAudioConverter and AsyncVideoWriter have both added their tracks
 * before the muxer is started
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SyncedMuxer {

    /**
     * expectedTrackCount must equal the number of threads that will call addTrack. With fewer
     * callers, the earlier ones wait forever.
     */
    public SyncedMuxer(MediaMuxer muxer, int expectedTrackCount){
        mMuxer = muxer;
        mExpectedTrackCount = expectedTrackCount;
    }

    /**
     * Every caller but the last blocks here until the last one has added its track and started the
     * muxer. The returned index is usable as soon as this returns.
     */
    public synchronized int addTrack(MediaFormat format) throws InterruptedException{
        int trackIndex = mMuxer.addTrack(format);
        mExpectedTrackCount--;
        if (mExpectedTrackCount > 0){
            this.wait();
        } else { // last call. All tracks were added, we can start muxing
            mMuxer.start();
            this.notifyAll();
        }
        return trackIndex;
    }

    public MediaMuxer getMuxer (){
        return mMuxer;
    }


    private MediaMuxer mMuxer;
    private int mExpectedTrackCount;
}
