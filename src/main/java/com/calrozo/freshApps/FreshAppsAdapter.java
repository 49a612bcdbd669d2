/*
 * Builds the list of promoted apps and shows each one as a row that opens the app or its store
 * page. loadJSONData uses the downloaded config from the activity's preferences when both the flag
 * and the text are present, and otherwise the bundled asset. It hands the text to loadDataSet,
 * which parses each JSON entry, drops apps already installed and sorts the rest by orderBy.
 * getView binds rows only once setActivity has supplied an activity. reloadDataSet swaps in a
 * fresh load after a download, and onDestroy drops the activity reference.
 */
package com.calrozo.freshApps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.systemUtils.FileSystemUtils;
import com.calrozo.ui.R;
import com.yelp.android.webimageview.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreshAppsAdapter extends ArrayAdapter<FreshApp> {

    /**
     * Used for locale text, package lookups and starting activities. It is null before setActivity
     * and after onDestroy, and getView then returns rows with no data or click handler.
     */
    private Activity mActivity;
    /**
     * When true, rows show only the icon and title, and the description and price views are left
     * untouched.
     */
    private boolean mIsMenuVersion = false;

    /**
     * Releases the activity reference; until setActivity is called again, getView returns rows
     * without data.
     */
    public void onDestroy() {
        mActivity = null;
    }

    /**
     * The redraw lets rows that were returned unbound while the activity was null get their data.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
        notifyDataSetChanged();
    }

    /**
     * Returns null when the chosen text is not a valid config, because loadDataSet yields null on
     * any JSON error. The preference keys are the ones FreshAppsWorker writes.
     */
    public static ArrayList<FreshApp> loadJSONData(Activity activity) {
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);
        boolean hasUpdatedVersion = sp.getBoolean("fresh_apps_flag_has_updated_version", false);
        String updatedData = sp.getString("fresh_apps_config", "");

        ArrayList<FreshApp> dataSet;
        // An empty stored string counts as no download, so the bundled asset is used even if the
        // flag is set.
        if (hasUpdatedVersion && !updatedData.equals("")) {
            // Load configs from downloaded file
            dataSet = loadDataSet(activity, updatedData);
        } else {
            // Load configs from local file
            String localData = FileSystemUtils.readFileFromAssets(activity, "FreshApps/android.drumpads24.other_apps_config_v1.txt");
            dataSet = loadDataSet(activity, localData);
        }

        return dataSet;
    }

    /**
     * Resource id 0 is passed because getView inflates its own layout and never falls back to
     * ArrayAdapter's default row view.
     */
    public FreshAppsAdapter(Context context, List<FreshApp> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps whatever it showed before until the setters below overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fresh_apps_list_item, parent, false);
        }

        if (mActivity != null) {
            final FreshApp itemData = getItem(position);

            WebImageView icon = (WebImageView) convertView.findViewById(R.id.fresh_apps_icon);
            icon.setImageUrl(itemData.imageUrl);

            // Set data
            TextView titleField = (TextView) convertView.findViewById(R.id.fresh_apps_list_item_title_text);
            titleField.setText(itemData.name);

            if (!mIsMenuVersion) {
                TextView descrField = (TextView) convertView.findViewById(R.id.fresh_apps_list_item_description_text);
                descrField.setText(MiscUtils.getHashMapStringForCurrentLocale(itemData.descriptionMap, mActivity));

                TextView priceField = (TextView) convertView.findViewById(R.id.fresh_apps_list_item_price);
                priceField.setText(itemData.price);
            }

            convertView.findViewById(R.id.fresh_apps_clickable_list_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The package id is the text after the first '=', cut at the first '&' if any.
                    // For example, "...details?id=com.example.app&hl=en" gives "com.example.app".
                    String packageId = itemData.link.substring(itemData.link.indexOf("=") + 1, itemData.link.length());
                    if (packageId.indexOf("&") >= 0) {
                        packageId = packageId.substring(0, packageId.indexOf("&"));
                    }

                    // Start target app
                    Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(packageId);
                    if (launchIntent == null) {
                        // App is not installed, open google play page
                        startGooglePlayIntent(itemData.link);
                    } else {
                        if (MiscUtils.isIntentCallable(mActivity, launchIntent)) {
                            // App is installed, open app
                            mActivity.startActivity(launchIntent);
                        } else {
                            // App is installed, but cannot be opened, open google play page
                            startGooglePlayIntent(itemData.link);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * ACTION_VIEW on the parsed link lets the system choose a handler for it, such as the store
     * app or a browser.
     */
    private void startGooglePlayIntent(String link) {
        mActivity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(link)));
    }

    /**
     * A missing or mistyped field in any entry throws JSONException, and the whole result is then
     * null rather than a partial list. For example, three valid entries with one app installed
     * give a two-item list sorted by orderBy.
     */
    private static ArrayList<FreshApp> loadDataSet(Activity activity, String data) {
        ArrayList<FreshApp> dataSet = new ArrayList<>();

        try {
            JSONArray appsArray = new JSONArray(data);
            for (int i = 0; i < appsArray.length(); i++) {
                JSONObject object = appsArray.getJSONObject(i);

                FreshApp itemData = new FreshApp();

                itemData.id = object.getInt("id");
                itemData.imageNameLocal = object.getString("imageNameLocal");
                itemData.imageUrl = object.getString("imageUrl");
                itemData.link = object.getString("link");
                itemData.name = object.getString("name");
                itemData.orderBy = object.getInt("orderBy");
                itemData.descriptionMap =  getDescriptionMap(object.getJSONObject("descr"));
                itemData.price = object.getString("price");
                itemData.androidAppId = object.getString("androidAppId");

                // This filter checks androidAppId, while a click derives the package id from link
                // instead.
                if (!MiscUtils.isPackageInstalled(activity, itemData.androidAppId)) {
                    // Add item data set only in case if this application is not installed on current device
                    dataSet.add(itemData);
                }
            }

            dataSet = sortDataSetByOrderBy(dataSet);
        } catch (JSONException e) {
            MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            dataSet = null;
        }

        return dataSet;
    }

    /**
     * Copies every key of the descr object, with its value read as a string, into a map that
     * getView passes to MiscUtils.getHashMapStringForCurrentLocale.
     */
    private static HashMap<String, String> getDescriptionMap(JSONObject value) throws JSONException {
        HashMap<String, String> description = new HashMap<>();

        Iterator<?> keys = value.keys();
        String key;

        while( keys.hasNext() ){
            key = (String)keys.next();
            description.put(key, value.getString(key));
        }

        return description;
    }

    /**
     * Each pass picks the first not yet chosen item with the smallest orderBy. The output has as
     * many entries as the input, and items of equal orderBy keep their order. For example,
     * orderBy 3, 1, 2 yields the items in the order 1, 2, 3.
     */
    private static ArrayList<FreshApp> sortDataSetByOrderBy(ArrayList<FreshApp> dataSet) {
        ArrayList<FreshApp> configInfoArraySorted = new ArrayList<>();

        for (int j = 0; j < dataSet.size(); j++) {

            int min = Integer.MAX_VALUE;
            int minIndex = -1;
            for (int i = 0; i < dataSet.size(); i++) {

                // contains compares items with equals. Each pass scans the whole input and the
                // output built so far, so the cost grows roughly with the cube of the list size.
                if ((minIndex == -1 || dataSet.get(i).orderBy < min) && !configInfoArraySorted.contains(dataSet.get(i))) {
                    min = dataSet.get(i).orderBy;
                    minIndex = i;
                }
            }

            configInfoArraySorted.add(dataSet.get(minIndex));
        }

        return configInfoArraySorted;
    }

    /**
     * The list is cleared even when the load fails, so a config that does not parse leaves it
     * empty. FreshAppsWorker calls this once a new config has been saved.
     */
    public void reloadDataSet(Activity activity) {
        ArrayList<FreshApp> data = loadJSONData(activity);
        clear();
        // Config may fail to parse, in which case there is nothing to add
        if (data != null) {
            addAll(data);
        }
        notifyDataSetChanged();
    }
}
