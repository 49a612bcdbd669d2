package com.calrozo.data.dto;

/**
 * A row of the video feed: a playlist video, or one of the two header rows.
 */
public class VideoItem {
    public enum Type {
        VIDEO, INSTAGRAM_HEADER, YOUTUBE_HEADER
    }

    public Type type = Type.VIDEO;
    public String id;
    public String name;
    public String description;
    public String image;
    public String videoId;
}
