package com.calrozo.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrozo.activity.PadsActivity;
import com.calrozo.adapter.RecordsAdapter;
import com.calrozo.data.dto.RecordItem;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.ui.dialogs.OnAnyEventListener;
import com.calrozo.util.RecordsPlayer;
import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the WAV records of PadsActivity.RECORDS_DIRECTORY by name, with their length. Playing,
 * sharing and deleting are done by the adapter's rows.
 */
public class RecordsFragment extends Fragment {

    private ListView mListView;
    private RecordsAdapter mRecordsAdapter;

    /**
     * The save/share panel fires this when it closes after renaming a record, so the list is read
     * from the folder again.
     */
    private OnAnyEventListener mOnChangeListener = new OnAnyEventListener() {
        @Override
        public void onEvent() {
            List<RecordItem> records = loadRecords();
            // updateDataSet keeps the list in place but only works for the same count; a rename
            // onto an existing name leaves one record less.
            if (records.size() == mRecordsAdapter.getCount()) {
                mRecordsAdapter.updateDataSet(records);
            } else {
                setRecords(records);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_records, container, false);

        ((PadsActivity) getActivity()).setTitle(getString(R.string.menu_label_records));

        GoogleAnalyticsUtil.trackOpenPage(getActivity(), GoogleAnalyticsUtil.kLDPRecordsScreenName);

        mListView = (ListView) view.findViewById(R.id.records_list_view);

        setRecords(loadRecords());

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback belongs to this screen only.
        RecordsPlayer.stop();
    }

    private void setRecords(List<RecordItem> records) {
        // The adapter casts its context to PadsActivity to open the share panel.
        mRecordsAdapter = new RecordsAdapter(getActivity(), records);
        mRecordsAdapter.setOnChangeListener(mOnChangeListener);
        mListView.setAdapter(mRecordsAdapter);
    }

    /**
     * Reads the ".wav" files of the records folder, sorted by name. A missing folder gives an
     * empty list.
     */
    private List<RecordItem> loadRecords() {
        List<RecordItem> records = new ArrayList<RecordItem>();
        File[] files = PadsActivity.RECORDS_DIRECTORY.listFiles();
        if (files == null) {
            return records;
        }
        Arrays.sort(files);

        String extension = getString(R.string.const_wav_extension);
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(extension)) {
                RecordItem item = new RecordItem();
                item.filePath = file.getAbsolutePath();
                item.fileName = MiscUtils.getFileNameWithoutExtension(file.getName());
                item.fileLength = getLengthText(file);
                records.add(item);
            }
        }
        return records;
    }

    /**
     * Length from the WAV header as "mm:ss", rounded to whole seconds; empty if the header can't
     * be read.
     */
    private String getLengthText(File file) {
        try {
            WavFile wavFile = WavFile.openWavFile(file, true, true);
            long seconds = Math.round((double) wavFile.getNumFrames() / wavFile.getSampleRate());
            wavFile.close();
            return MiscUtils.secondsToTime((int) seconds);
        } catch (IOException | WavFileException e) {
            MiscUtils.log("Can't read length of record " + file.getName() + ": " + e.getMessage(), true);
            return "";
        }
    }
}
