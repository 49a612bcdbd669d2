/*
 * Reads a JSON playlist file from the internal files directory into a static, cached list of
 * VideoItem objects. Each entry of the "items" array gives an id. Its "snippet" supplies the
 * title, description, best thumbnail and video id. After parsing, every thumbnail URL is
 * preloaded.
 */
package com.calrozo.data;

import android.content.Context;

import com.calrozo.data.dto.VideoItem;
import com.calrozo.util.Util;
import com.yelp.android.webimageview.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoProvider {

    private static List<VideoItem> videoItems;

    public static List<VideoItem> getVideos() {
        return videoItems;
    }

    public static List<VideoItem> parseVideosFile(Context context, String fileName, boolean forceUpdate) throws IOException, JSONException {
        if (videoItems == null || forceUpdate) {
            // The cache is replaced before parsing, so a JSON error partway through leaves the
            // items collected so far in place.
            videoItems = new ArrayList<>();
            String input = Util.streamToString(new FileInputStream(new File(context.getFilesDir(), fileName)));
            JSONObject json = new JSONObject(input);

            JSONArray items = json.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                VideoItem videoItem = new VideoItem();
                videoItem.id = item.getString("id");
                // Items without a snippet are never added to the list.
                if (item.has("snippet")) {
                    item = item.getJSONObject("snippet");
                    videoItem.name = item.getString("title");
                    videoItem.description = item.getString("description");

                    JSONObject thumbnails = item.getJSONObject("thumbnails");
                    // Thumbnail preference is maxres, then standard, then high, then medium. If
                    // none is present, image stays null.
                    if (thumbnails.has("maxres")) {
                        videoItem.image = thumbnails.getJSONObject("maxres").getString("url");
                    } else {
                        if (thumbnails.has("standard")) {
                            videoItem.image = thumbnails.getJSONObject("standard").getString("url");
                        } else {
                            if (thumbnails.has("high")) {
                                videoItem.image = thumbnails.getJSONObject("high").getString("url");
                            } else {
                                if (thumbnails.has("medium")) {
                                    videoItem.image = thumbnails.getJSONObject("medium").getString("url");
                                }
                            }
                        }
                    }

                    // Only items with resourceId.videoId reach the list. An item with a title but
                    // no video id is dropped.
                    if (item.has("resourceId") && item.getJSONObject("resourceId").has("videoId")) {
                        videoItem.videoId = item.getJSONObject("resourceId").getString("videoId");
                        videoItems.add(videoItem);
                    }
                }
            }

            for (VideoItem videoItem : videoItems)
                ImageLoader.preload(videoItem.image);
        }
        return videoItems;
    }

}
