/*
 * Supplies rows for a video feed with three layouts chosen by each VideoItem's type: an Instagram
 * header, a YouTube header and ordinary video entries. The view-type methods map the type enum to
 * Android's recycling slots so a recycled view is always reused for an item of the same type.
 * Header rows hold fixed content and a button that opens a link from string resources, so they are
 * set up only when inflated; video rows are rebound on every call.
 */
package com.calrozo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrozo.data.dto.VideoItem;
import com.calrozo.ui.R;
import com.calrozo.util.Constants;
import com.calrozo.util.PreferenceUtil;
import com.yelp.android.webimageview.WebImageView;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<VideoItem> {

    public VideoAdapter(Context context, List<VideoItem> objects) {
        super(context, 0, objects);
    }

    @Override
    public int getViewTypeCount() {
        // The count must cover every enum value, since getItemViewType returns the ordinal and
        // ListView expects types in the range 0 to count minus 1.
        return VideoItem.Type.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The ordinal is turned back into the enum to choose a branch; this relies on
        // getItemViewType returning an ordinal.
        VideoItem.Type type = VideoItem.Type.values()[getItemViewType(position)];

        if (type == VideoItem.Type.INSTAGRAM_HEADER) {
            // Header content never varies by position, so a recycled header view is returned as
            // is.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_videofeed_header, parent, false);
                TextView tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
                Button btnActionOpen = (Button) convertView.findViewById(R.id.btnActionOpen);
                ImageView ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);

                ivLogo.setImageResource(R.drawable.im_instagram_logo);
                tvAccount.setText(R.string.videofeed_label_instagram);
                btnActionOpen.setText(R.string.videofeed_button_showInstagram);

                btnActionOpen.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                // The URL comes from a string resource and is opened by whatever
                                // activity handles ACTION_VIEW for it.
                                i.setData(Uri.parse(getContext().getString(R.string.pref_instagram_link)));
                                getContext().startActivity(i);
                            }
                        }
                );

            }
        } else if (type == VideoItem.Type.YOUTUBE_HEADER) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_videofeed_header, parent, false);
                TextView tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
                Button btnActionOpen = (Button) convertView.findViewById(R.id.btnActionOpen);
                ImageView ivLogo = (ImageView)convertView.findViewById(R.id.ivLogo);

                ivLogo.setImageResource(R.drawable.im_youtube_logo);
                tvAccount.setText(R.string.videofeed_label_youtubeAccount);
                btnActionOpen.setText(R.string.videofeed_button_watchMoreOnYoutube);

                btnActionOpen.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                                i.setData(Uri.parse(getContext().getString(R.string.pref_youtube_link)));
                                getContext().startActivity(i);
                            }
                        }
                );

            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_videofeed, parent, false);
            }
            WebImageView webImageView = (WebImageView) convertView.findViewById(R.id.webImageView);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            TextView tvCreatedBy = (TextView) convertView.findViewById(R.id.tvCreatedBy);

            // The "new" badge depends on preferences for this video id and is set on every bind so
            // a recycled row does not keep a stale badge.
            convertView.findViewById(R.id.tvNewVideo).setVisibility(PreferenceUtil.isVideoNew(getContext(), getItem(position).id) ? View.VISIBLE : View.GONE);
            Log.e(Constants.LDP_TAG, "Video id is: " + getItem(position).id);

            tvName.setText(getItem(position).name);
            tvDescription.setText(getItem(position).description);
            tvCreatedBy.setVisibility(View.GONE);
            webImageView.setImageUrl(getItem(position).image);
            // The tag carries the bound VideoItem so code handling row clicks can retrieve it from
            // the view.
            convertView.setTag(getItem(position));
        }
        return convertView;
    }

}
