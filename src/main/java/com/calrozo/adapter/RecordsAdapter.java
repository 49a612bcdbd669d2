/*
 * Shows recorded audio files as list rows with share and delete buttons, and starts playback when
 * a row is tapped. Each row's listeners are attached once, when the row is inflated, and find
 * their RecordItem through view tags that getView resets on every bind. Deleting removes both the
 * file on disk and the list entry. Sharing reads a trailing block from the file to recover a
 * preset id, stops playback and passes the path and id to the hosting PadsActivity. Row highlight
 * and progress visibility follow RecordsPlayer's current item.
 */
package com.calrozo.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrozo.activity.PadsActivity;
import com.calrozo.data.dto.RecordItem;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.otherUtils.ToastFactory;
import com.calrozo.ui.R;
import com.calrozo.ui.dialogs.OnAnyEventListener;
import com.calrozo.util.RecordsPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class RecordsAdapter extends ArrayAdapter<RecordItem> {

    /**
     * The same list object given to the constructor and to ArrayAdapter; updateDataSet writes into
     * it in place so the adapter sees the new items.
     */
    List<RecordItem> mDataSet;
    /**
     * Forwarded unchanged to PadsActivity when a record is shared; may be null if
     * setOnChangeListener was never called.
     */
    OnAnyEventListener mOnChangeListener;

    public RecordsAdapter(Context context, List<RecordItem> objects) {
        super(context, 0, objects);
        mDataSet = objects;
    }

    public void setOnChangeListener(OnAnyEventListener listener){
        this.mOnChangeListener = listener;
    }

    /**
     * Only same-length data is accepted; a different size shows a toast and leaves the current
     * items untouched.
     */
    public void updateDataSet(List<RecordItem> newData){
        if (newData.size() != mDataSet.size()){
            ToastFactory.makeText(getContext(), "Developer error: data set size change is not supported", Toast.LENGTH_LONG).show();
        } else {
            //just replace items and notify
            for (int i = 0; i < newData.size(); i++){
                mDataSet.set(i, newData.get(i));
            }
            notifyDataSetChanged();
        }
    }

    private BitmapDrawable getTintedDrawable(int drawableId) {
        BitmapDrawable sourceDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableId);
        // The resource bitmap is copied as mutable so a Canvas can draw on it without altering the
        // shared resource bitmap.
        Bitmap tintedBitmap = sourceDrawable.getBitmap().copy(sourceDrawable.getBitmap().getConfig(), true);
        Paint p = new Paint();
        // SRC_IN keeps each pixel's alpha but replaces its colour with main_color, so the icon
        // shape is kept and recoloured.
        ColorFilter filter = new PorterDuffColorFilter(getContext().getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_IN);
        p.setColorFilter(filter);
        Canvas canvas = new Canvas(tintedBitmap);
        // The bitmap is drawn onto itself through the filtering paint, tinting it in place.
        canvas.drawBitmap(tintedBitmap, 0, 0, p);
        return new BitmapDrawable(getContext().getResources(), tintedBitmap);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Drawables and listeners are built only for new rows; recycled rows keep them and are
        // just rebound below.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_record, parent, false);

            ImageView ivShare = (ImageView)convertView.findViewById(R.id.ivShare);
            ImageView ivDelete = (ImageView)convertView.findViewById(R.id.ivDelete);

            StateListDrawable shareDrawable = new StateListDrawable();
            // Pressed, focused and selected states use the tinted icon; the empty state set last
            // is the fallback, since StateListDrawable picks the first matching entry.
            shareDrawable.addState(new int[]{android.R.attr.state_pressed}, getTintedDrawable(R.drawable.btn_share_active));
            shareDrawable.addState(new int[]{android.R.attr.state_focused}, getTintedDrawable(R.drawable.btn_share_active));
            shareDrawable.addState(new int[]{android.R.attr.state_selected}, getTintedDrawable(R.drawable.btn_share_active));
            shareDrawable.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.btn_share));
            ivShare.setImageDrawable(shareDrawable);

            StateListDrawable deleteDrawable = new StateListDrawable();
            deleteDrawable.addState(new int[]{android.R.attr.state_pressed}, getTintedDrawable(R.drawable.btn_delete_active));
            deleteDrawable.addState(new int[]{android.R.attr.state_focused}, getTintedDrawable(R.drawable.btn_delete_active));
            deleteDrawable.addState(new int[]{android.R.attr.state_selected}, getTintedDrawable(R.drawable.btn_delete_active));
            deleteDrawable.addState(new int[]{}, getContext().getResources().getDrawable(R.drawable.btn_delete));
            ivDelete.setImageDrawable(deleteDrawable);

            //click listeners for buttons
            convertView.findViewById(R.id.ivShare).setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag is the RecordItem bound most recently in getView, so a
                            // recycled row acts on its current item rather than the one it was
                            // inflated for.
                            RecordItem item = (RecordItem)v.getTag();
                            handleShareEvent(item.filePath);
                        }
                    }
            );

            convertView.findViewById(R.id.ivDelete).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final RecordItem item = (RecordItem)v.getTag();
                            //show warn dialog
                            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                            dialog
                                    .setTitle(R.string.deleteRecordDialog_title_deleteRecord)
                                    .setMessage(R.string.deleteRecordDialog_text_deleteRecord)
                                    .setPositiveButton(R.string.deleteRecordDialog_button_yes, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //delete file
                                            File file = new File(item.filePath);
                                            // The file is deleted before the list entry is
                                            // removed; the return value of delete is not checked,
                                            // so the row goes away even if deletion fails.
                                            file.delete();

                                            //just remove from list and notifyDataSet
                                            remove(item);
                                            notifyDataSetChanged();

                                        }
                                    })
                                    .setNegativeButton(R.string.other_button_cancel, null)
                                    .show()
                            ;
                        }
                    }
            );

            convertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag on the row itself is set in getView alongside the button
                            // tags.
                            final RecordItem item = (RecordItem)v.getTag();

                            v.findViewById(R.id.progressPlay).setVisibility(View.VISIBLE);
                            // The progress bar and row are passed to RecordsPlayer so playback can
                            // drive them directly.
                            RecordsPlayer.start(item, (ProgressBar)v.findViewById(R.id.progressPlay), v);

                        }
                    }
            );

        }

        TextView tvLength = (TextView)convertView.findViewById(R.id.tvLength);
        TextView tvFileName = (TextView)convertView.findViewById(R.id.tvFileName);

        tvFileName.setText(getItem(position).fileName);
        tvLength.setText(getItem(position).fileLength);

        // Tags must be refreshed on every bind because the click listeners above read the item
        // from them.
        convertView.findViewById(R.id.ivShare).setTag(getItem(position));
        convertView.findViewById(R.id.ivDelete).setTag(getItem(position));
        convertView.setTag(getItem(position));
        // Both branches set a background so a recycled row never keeps the highlight from a
        // previously playing item.
        if (RecordsPlayer.isCurrentlyPlaying(getItem(position))){
            convertView.setBackgroundResource(R.drawable.shape_light);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_list_selector);
        }

        convertView.findViewById(R.id.progressPlay).setVisibility(
                RecordsPlayer.isCurrentlyPlaying(getItem(position))
                        ? View.VISIBLE
                        : View.INVISIBLE
        );

        return convertView;
    }

    /**
     * Requires the adapter's context to be a PadsActivity, since the share dialog is opened
     * through a cast. Any IOException, including from a file shorter than 16 bytes where seek gets
     * a negative offset, is reported in a toast and the dialog is not shown.
     */
    private void handleShareEvent(String filePath) {
        RandomAccessFile raf = null;
        try {
            try {

                // Used when the file carries no marker block.
                String presetId = "-1";

                raf = new RandomAccessFile(filePath, "r");

                //check file magic numbers
                raf.seek(raf.length() - (4 * 4));

                boolean hasMagicNumbers = true;

                // All three ints are always read, so the file pointer lands on the fourth int
                // whether or not a mismatch occurred earlier.
                for (int i = 0; i < 3; i++) {
                    if (!(raf.readInt() == 0xDEADBEEF)) {
                        hasMagicNumbers = false;
                    }
                }

                if (hasMagicNumbers) {
                    //preset id follows the magic numbers
                    presetId = "" + raf.readInt();
                    MiscUtils.log("preset id in record is: " + presetId, false);
                } else {
                    MiscUtils.log("no magic number in record", false);
                }

                //stop playing
                RecordsPlayer.stop();

                //call share routine
                ((PadsActivity) getContext()).showSaveRecordDialogForOldRecord(filePath, presetId, mOnChangeListener);

            } catch (IOException e) {
                e.printStackTrace();
                ToastFactory.makeText(getContext(), getContext().getString(R.string.generic_toast_IOError, new File(filePath).getName(), e.getLocalizedMessage()),
                        Toast.LENGTH_LONG).show();
                MiscUtils.log("Exception: " + e.getMessage(), true);
            }
        } finally{
            // raf stays null if opening the file failed, in which case there is nothing to close.
            if (raf != null) {
                try {
                    raf.close();
                }catch (IOException e){
                    MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        }
    }
}
