package com.calrozo.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.adapter.VideoAdapter;
import com.calrozo.data.VideoProvider;
import com.calrozo.data.dto.VideoItem;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.YoutubeUtils;
import com.calrozo.util.PreferenceUtil;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Video feed screen: the Instagram and YouTube header rows, then the playlist's videos. A tap on a
 * video opens it and clears its "new" badge.
 */
public class VideofeedFragment extends Fragment {
    private ListView mListView;
    private VideoAdapter mVideoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videofeed, container, false);

        ((PadsActivity) getActivity()).setTitle(getString(R.string.menu_label_videos));

        // Track the fact that we opened this page
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), GoogleAnalyticsUtil.kLDPVideofeedScreenName);

        // The activity parses the playlist only after a download, so the cached file is read here
        // while nothing is loaded yet.
        if (VideoProvider.getVideos() == null) {
            try {
                VideoProvider.parseVideosFile(getActivity(), getString(R.string.pref_videofeed_file_name), false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<VideoItem> dataSet = new ArrayList<>();
        VideoItem instagramHeader = new VideoItem();
        instagramHeader.type = VideoItem.Type.INSTAGRAM_HEADER;
        dataSet.add(instagramHeader);
        VideoItem youtubeHeader = new VideoItem();
        youtubeHeader.type = VideoItem.Type.YOUTUBE_HEADER;
        dataSet.add(youtubeHeader);
        if (VideoProvider.getVideos() != null)
            dataSet.addAll(VideoProvider.getVideos());

        mListView = (ListView) view.findViewById(R.id.videofeed_list_view);
        mVideoAdapter = new VideoAdapter(getActivity(), dataSet);
        mListView.setAdapter(mVideoAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only video rows carry their VideoItem as the tag; header rows have none.
                VideoItem videoItem = (VideoItem) view.getTag();
                if (videoItem == null)
                    return;

                YoutubeUtils.tryPlayYoutubeVideo(getActivity(), videoItem.videoId,
                        getString(R.string.pref_youtube_key),
                        getString(R.string.recordDialog_button_youtube) + " " + getString(R.string.recordDialog_toast_shareErrorNotInstalled));

                PreferenceUtil.setVideoUsed(getActivity(), videoItem.id);
                mVideoAdapter.notifyDataSetChanged();

                GoogleAnalyticsUtil.trackOpenVideo(getActivity(), videoItem.videoId, videoItem.name);
            }
        });

        return view;
    }
}
