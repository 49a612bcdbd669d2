/*
 * Shows the promoted-app list. onCreateView sets the title, logs the page open and fills the
 * adapter from the current config. It then starts a download that refreshes the list when it
 * arrives. onDetach releases the adapter's activity and cancels that download.
 */
package com.calrozo.freshApps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.ui.R;

import java.util.ArrayList;

public class FreshAppsFragment extends Fragment {
    private ImageButton mBtnBack;
    private ListView mListView;
    private ArrayList<FreshApp> mDataSet;
    private FreshAppsAdapter mFreshAppsAdapter;

    private FreshAppsWorker mFreshAppsWorker;

    @Override
    public void onDetach() {
        super.onDetach();
        // This relies on onCreateView having run, since the adapter and worker are created there.
        mFreshAppsAdapter.onDestroy();
        mBtnBack = null;
        mListView = null;
        mBtnBack = null;
        mFreshAppsWorker.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_apps, container, false);

        ((PadsActivity) getActivity()).setTitle(getString(R.string.menu_title_freshApps));

        // Track the fact that we opened this page
        GoogleAnalyticsUtil.trackOpenPage(getActivity(), "Fresh Apps");

        // Store UI references
        mListView = (ListView) view.findViewById(R.id.fresh_apps_list_view);

        // Load configs
        mDataSet = FreshAppsAdapter.loadJSONData(getActivity());

        mFreshAppsAdapter = new FreshAppsAdapter(getActivity(), mDataSet);
        // The activity must be set before the rows can show any data.
        mFreshAppsAdapter.setActivity(getActivity());
        mListView.setAdapter(mFreshAppsAdapter);

        mFreshAppsWorker = new FreshAppsWorker();
        // Runs after setAdapter because, once the download finishes, the worker reloads this same
        // adapter and the list redraws.
        mFreshAppsWorker.updateFreshAppsConfig(getActivity(), mFreshAppsAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
