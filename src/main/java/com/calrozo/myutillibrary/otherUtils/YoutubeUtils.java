/*
 * Builds YouTube watch, thumbnail and Data API v3 request URLs by joining strings, and starts
 * playback of a video id. Ids and keys go into the URLs as given, without URL encoding.
 * tryPlayYoutubeVideo prefers the YouTube app's standalone player. Otherwise it opens the watch
 * URL in whatever handles ACTION_VIEW, and a static flag keeps the install hint to once per
 * process.
 */
package com.calrozo.myutillibrary.otherUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

public class YoutubeUtils {

    /**
     * Static, so it lasts for the whole process, and nothing here clears it once it is set.
     */
    public static boolean mIsYouTubeMessageShown = false;

    /**
     * The product is computed in int and fits: 86,400,000 ms for a day and 3,600,000 ms for an
     * hour.
     */
    public static long YOUTUBE_UPDATE_INTERVAL_MS = 1 * 24 * 60 * 60 * 1000; // 1 day
    public static long SOUNDCLOUD_UPDATE_INTERVAL_MS = 1 * 1 * 60 * 60 * 1000; //1 hour




    public static String getYoutubeVideoUrl(String videoId){
        return "http://www.youtube.com/watch?v="+videoId;
    }

    public static String getYoutubeDefaultPreviewUrl(String videoId){
        return "https://i.ytimg.com/vi/"+videoId+"/mqdefault.jpg";
    }

    public static String getYoutubeBigPreviewUrl(String videoId){
        return "https://i.ytimg.com/vi/"+videoId+"/sddefault.jpg";
    }

    public static String getYoutubeBestMatchingPreview(String youtubeId, int screenWidth){
        // Screens up to 480 px wide get the medium thumbnail and wider ones the larger one; for
        // example 480 gives mqdefault and 720 gives sddefault.
        if (screenWidth <= 480) return getYoutubeDefaultPreviewUrl(youtubeId);
        else return getYoutubeBigPreviewUrl(youtubeId);
    }

    public static String getYoutubeVideoId(String url){
        // Returns everything after the last '=', so ...watch?v=abc gives abc; with no '=' the
        // index is -1 and the whole string comes back.
        int lastEqualsIndex = url.lastIndexOf("=");
        String videoId = url.substring(lastEqualsIndex+1);
        return videoId;
    }


    public static String getYoutubePlaylistRequestString(String playlistId, String apiKey){
        String url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=" + playlistId + "&key=" + apiKey;
        return url;
    }

    public static String getYoutubeVideoStatisticsRequestString(String videoId, String apiKey){
        String url = "https://www.googleapis.com/youtube/v3/videos?part=snippet,statistics&id=" + videoId + "&key=" + apiKey;
        return url;
    }

    public static void tryPlayYoutubeVideo(Activity ctx, String videoId, String youtubeApiKey, String messageInstallYoutube) {
        boolean isYouTubeInstalled = YouTubeIntents.canResolvePlayVideoIntent(ctx);
        if (isYouTubeInstalled) {
            // Starts at 0 ms, without autoplay, in lightbox mode.
            Intent videoIntent = YouTubeStandalonePlayer.createVideoIntent(ctx, youtubeApiKey, videoId, 0, false, true);
            try {
                ctx.startActivity(videoIntent);
            } catch (ActivityNotFoundException e) {
                MiscUtils.log("Exception: " + e.getMessage(), true);
                // Falls back to the web watch URL; if nothing handles ACTION_VIEW either, that
                // exception is not caught here.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getYoutubeVideoUrl(videoId))));
            }
        } else {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getYoutubeVideoUrl(videoId))));
            if (!mIsYouTubeMessageShown) {
                ToastFactory.makeText(ctx, messageInstallYoutube, Toast.LENGTH_LONG).show();
                mIsYouTubeMessageShown = true;
            }
        }
    }






}
