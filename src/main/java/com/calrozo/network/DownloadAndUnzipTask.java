/*
 * Downloads each URL passed to execute into a "zips" folder under the files directory, unpacks it
 * into a folder named by the preset id, then deletes the zip. A progress dialog shows byte counts
 * throughout. doInBackground returns null on success or cancellation, and a localized error
 * message otherwise; the first error stops the remaining URLs. onPreExecute creates the dialog
 * that onProgressUpdate and onPostExecute use, and AsyncTask runs it first. The dialog's cancel
 * button sets the cancelled flag that both copy loops check after each buffer.
 */
package com.calrozo.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calrozo.ui.R;
import com.calrozo.ui.dialogs.DrumProgressDialog;
import com.calrozo.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadAndUnzipTask extends AsyncTask<String, Integer, String> {
	
	/**
	 * Created in onPreExecute and touched only from the UI-thread callbacks.
	 */
	DrumProgressDialog progressDialog;
	Activity activity;
	Context context;
	String presetName;
	/**
	 * Names the folder under the files directory that every archive is extracted into.
	 */
	String presetId;
	SharedPreferences prefs;
	
	/**
	 * The activity doubles as the Context for strings, files and dialogs.
	 */
	public DownloadAndUnzipTask(Activity activity, String presetName, String presetId) {

        this.activity = activity;
		this.context = activity;
		this.presetName = presetName;
		this.presetId = presetId;
	}
	
	@Override
	protected String doInBackground(String... urls) {

		String strMsg = null;

		File zipsDir = new File(context.getFilesDir(),"zips");
		if(!zipsDir.exists()) zipsDir.mkdirs();
		// Both free-space checks below are computed from this StatFs of the filesystem holding the
		// zips folder.
		StatFs statFs = new StatFs(zipsDir.getPath());
		
		// Download all files
		for (String url : urls) {
			Log.d("DubStep", "Downloading file " + url);
			// Each download is saved under a name derived from its URL by Util.getFileName; an
			// older file with that name is deleted first.
			File outFile = new File(zipsDir, Util.getFileName(url, true));
			if(outFile.exists()) outFile.delete();
			
			InputStream in = null;
			OutputStream out = null;
			try {

                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // A 404 gets its own message; other HTTP error codes make getInputStream throw,
                // which lands in the network-error branch below.
                if(conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return context.getString(R.string.downloadingPresetPopup_toast_errorFileNotFound);

                } else {
					in = new BufferedInputStream(conn.getInputStream());
					out = new BufferedOutputStream(new FileOutputStream(outFile));
					byte buffer[] = new byte[8192];
					int numRead = 0;
					int progress = 0;
					// getContentLength is -1 when the server sends no length; the free-space test
					// then passes and the dialog maximum becomes -1.
					int fileSize = conn.getContentLength();

					// For example, 4096-byte blocks with 1000 available give 4,096,000 free bytes,
					// so a 5,000,000-byte download is refused before any bytes are read.
					long freeBytesAvailable = (long)statFs.getBlockSize()*(long)statFs.getAvailableBlocks();
					if(freeBytesAvailable<fileSize) {
						try {
							in.close();
							out.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return context.getString(R.string.downloadingPresetPopup_toast_notEnoughFreeStorage);
					}
					
					// The two-value call sets the dialog maximum; every later call passes only the
					// running byte count.
					publishProgress(0, fileSize);
					while ((numRead = in.read(buffer)) > 0) {
						out.write(buffer, 0, numRead);
						progress += numRead;
						publishProgress(progress);
						// On cancel the partial zip is removed and null is returned; AsyncTask
						// then calls onCancelled rather than onPostExecute.
						if (isCancelled()) {
							in.close();
							out.close();
							outFile.delete();
							return null;
						}
					}

					in.close();
					out.close();
				}
			} catch (IOException e) {
				// A failed download returns the network-error message; its partial zip stays until
				// the same name is downloaded again.
				e.printStackTrace();
				try {
					if (in != null) in.close();
					if (out != null) out.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
				return context.getString(R.string.downloadingPresetPopup_toast_errorNetworkConnection);
			}
			
			// unzip
			ZipInputStream zis = null;
			FileOutputStream fout = null;
			try {
				File presetDir = new File(context.getFilesDir(), presetId);
				if(!presetDir.exists()) {
					presetDir.mkdirs();
					presetDir.mkdir();
				}
				zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(outFile)));
				ZipEntry ze;
				byte[] buffer = new byte[8192];
				
			    while ((ze = zis.getNextEntry()) != null) {
			    	String filenameOut = ze.getName();
			    	// skip entries that would end up outside the preset folder
			    	if (!new File(presetDir, filenameOut).getCanonicalPath()
			    			.startsWith(presetDir.getCanonicalPath() + File.separator)) {
			    		// Appending the separator also rejects a sibling folder whose name merely
			    		// starts with the preset id.
			    		continue;
			    	}
			        // A directory entry is created here; a file entry gets its parent folders
			        // created too, since many archives do not list them.
			        if (ze.isDirectory()) {
			        	File entryDir = new File(presetDir, filenameOut);
		                entryDir.mkdirs();
		                continue;
			        }
			        File entryFile = new File(presetDir, filenameOut);
			        entryFile.getParentFile().mkdirs();
			        // The output file is created before the space check, so a refused entry leaves
			        // an empty file behind.
			        fout = new FileOutputStream(entryFile);
			        
			        long freeBytesAvailable = (long)statFs.getBlockSize()*(long)statFs.getAvailableBlocks();
					// getSize is -1 for entries with no recorded size, and such entries always
					// pass this check.
					if(freeBytesAvailable<ze.getSize()) {
						try {
							zis.close();
							fout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						return context.getString(R.string.downloadingPresetPopup_toast_notEnoughFreeStorage);
					}
			        
			        while (true) {
			         int count = zis.read(buffer);
			         if (count == -1) { break; }
			         fout.write(buffer, 0, count);
			         // Cancelling mid-entry deletes the zip, but files already extracted into the
			         // preset folder remain.
			         if (isCancelled()) {
			        	 zis.close();
			        	 fout.close();
			        	 outFile.delete();
			        	 return null;
			         }
			        }
	     
			        // Each entry's stream is closed before the next one opens, because fout is
			        // reused and the catch below can only close the latest one.
			        fout.close();               
			        zis.closeEntry();
			    }
			    	     
			    zis.close();
			    
			} catch(IOException e) {
				e.printStackTrace();
				try {
					if (zis != null) zis.close();
					if (fout != null) fout.close();
				} catch (Exception closeError) {
					closeError.printStackTrace();
				}
				return context.getString(R.string.downloadingPresetPopup_toast_errorUnzipFailed,
						context.getString(R.string.pref_contact_email));
			}
			// The zip is deleted only after every entry has been extracted without an IOException.
			outFile.delete();
		}

		// strMsg is never reassigned, so reaching here returns null, which onPostExecute treats as
		// success.
		return strMsg;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		progressDialog = new DrumProgressDialog(context);
		progressDialog.setDownloadFileName(presetName);
		// Back and outside touches cannot close the dialog; its cancel button is the only way to
		// stop the task from the UI.
		progressDialog.setCancelable(false);
		progressDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// cancel(true) also interrupts the worker thread, and isCancelled turns true for
				// the loops to see.
				DownloadAndUnzipTask.this.cancel(true);
				
				progressDialog.cancel();
			}
		});
		
		progressDialog.show();
		
	}
	
	@Override
    protected void onPostExecute(String error) {
        super.onPostExecute(error);
        
        // The result is shown only while the dialog is still open; a dialog cancelled from its
        // button suppresses both the alert and the toast.
        if(progressDialog.isShowing()) {
        	if(progressDialog != null) progressDialog.dismiss();
        	
        	if(error != null) {
        		AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);
        		errorDialog.setTitle(context.getString(R.string.other_label_errorTitle))
        			.setMessage(error)
                    .setPositiveButton(R.string.other_button_confirmAction, null)
                    .show();
        	} else {

                // Show toast
                Toast.makeText(context, context.getString(R.string.downloadingPresetPopup_toast_downloadSuccess),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		
		// Only the initial call from doInBackground carries a second value.
		if(progress.length >= 2) {
			progressDialog.setMax(progress[1]);
		}
		progressDialog.setTitle(context.getString(R.string.downloadingPresetPopup_title_downloading));

		progressDialog.setProgress(progress[0]);
	}
	
	// -- Network helper methods ------------------------------------
	
	/**
	 * Are we connected to any form of network (i.e. mobile or wifi)?
	 */
	private boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when no network is active, hence the null test before
		// isConnected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}
}
