/*
 * Reads 16-bit WAV samples through WavFile and resamples them between 44100 and 48000 Hz by
 * picking the nearest earlier source frame, copying mono input into both output channels. The
 * constructor opens the file and checks its format; unless only the header is wanted, it also
 * loads every frame and converts it. saveConvertedFrequencySampleToFile then writes the result
 * into a temp folder. tryConvertPresetToNativeFormat runs this for each sample of a preset and
 * puts the temp folder in the preset's place only when at least one sample converted and none
 * failed or was already at the target rate. Failures are logged through the optional listener, not
 * thrown.
 */
package com.calrozo.sound;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.calrozo.wavfiletools.WavFile;
import com.calrozo.wavfiletools.WavFileException;

import java.io.File;
import java.io.IOException;

public class RawSampleData {
	/**
	 * Status codes returned by saveConvertedFrequencySampleToFile and compared in
	 * tryConvertPresetToNativeFormat.
	 */
	public static int ALREADY_REQUESTED_FORMAT = 0;
	public static int ERROR_CONVERTING = -1;
	public static int CONVERTED = 1;

	/**
	 * Indexed as [channel][frame]. Stays null when only the header was read or loading failed.
	 */
	public int[][] mRawData;
	
	// class is aware on sample rate and can handle file sampled at 44100 or 48000 Hz
	private float mSampleRate = 44100f;
	
	/**
	 * Open handle to the source file; close() releases it.
	 */
	private WavFile mSample;
	/**
	 * Describes the current layout of mRawData and is cleared once conversion has made it stereo.
	 * mIsOriginalFileMono keeps the source layout so the file is written back with the same
	 * channel count.
	 */
	private boolean mIsMono = false;
	/**
	 * Decides whether the file needs converting at all, for both the target rates.
	 */
	private boolean mIsOriginalFile44100 = false;
	private boolean mIsOriginalFileMono = false;
	private OnTrackAnalyticsListener mAnalyticsListener = null;

	public RawSampleData(String filename, boolean justReadHeader, boolean loadToConvertTo44100Hz, OnTrackAnalyticsListener analyticsListener) {
		mAnalyticsListener = analyticsListener;
		initRawSampleData(filename, justReadHeader, loadToConvertTo44100Hz);
	}
	
	/**
	 * The format is checked before the frame count and rate are read, so unsupported files return
	 * early with mRawData still null.
	 */
	private void initRawSampleData(String filename, boolean justReadHeader, boolean loadToConvertTo44100Hz) {
		try {
			mSample = WavFile.openWavFile(new File(filename), true, true);

			if(!checkFileFormat(filename, true)) {
				logToCrashlytics("Error checking file format of " + filename, true);
				return;
			}
			
			long count = mSample.getNumFrames();
			// Frames are read into int-indexed arrays, so a count above Integer.MAX_VALUE cannot
			// be held.
			if (count > Integer.MAX_VALUE) {
				logToCrashlytics("EPIC FAIL: Frame count of mSample " + filename + " is too big!", true);
				return;
			}
			
			mSampleRate = mSample.getSampleRate();
			if(mSampleRate == 44100f) {
				mIsOriginalFile44100 = true;
			}
			
			if(mSample.getNumChannels() != 2) {
				mIsMono = true;
				mIsOriginalFileMono = true;
			}

			if(!justReadHeader) {
				// Two rows are allocated even for mono input; when the rate is converted, row 0 is
				// copied into row 1.
				mRawData = new int[2][(int) count];
				mSample.readFrames(mRawData, (int) count);
				
				// Each convert method returns without changes when the data is already at its
				// target rate.
				if(loadToConvertTo44100Hz) {
					convertTo44100Stereo();
				} else {
					convertTo48000Stereo();
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			logToCrashlytics("Exception while converting preset samplerate " + e.getMessage(), true);
		} catch (WavFileException e) {
			e.printStackTrace();
			logToCrashlytics("Exception while converting preset samplerate " + e.getMessage(), true);
		}
	}
	
	// when non-default values are allowed, mono files and 48000 Hz are accepted too
	private boolean checkFileFormat(String filename, boolean allowNonDefaultValues) {
		// Returns false when no file handle is open.
		if(mSample == null) {
			logToCrashlytics("Check file format failed - sample == null", true);
			return false;
		}
		
		// With the relaxed check, both 1 and 2 channels pass; the strict check accepts only
		// stereo.
		if (allowNonDefaultValues) {
			if (mSample.getNumChannels() != 2 && mSample.getNumChannels() != 1) {
				logToCrashlytics("Check file format failed - wrong channel count in mSample " + filename,
						true);
				return false;
			}
		} else {
			if(mSample.getNumChannels() != 2) {
				Log.e("PadsPLayer", "Wrong channel count in mSample " + filename);
				return false;
			}
		}

		// The relaxed check accepts 44100 or 48000 Hz; the strict check accepts only 44100 Hz.
		if (allowNonDefaultValues) {
			if(mSample.getSampleRate() != 44100L && mSample.getSampleRate() != 48000L) {
				logToCrashlytics("Check file format failed - wrong sample rate in mSample " + filename, true);
				return false;
			}
		} else {
			if(mSample.getSampleRate() != 44100L) {
				logToCrashlytics("Check file format failed - wrong sample rate in mSample " + filename, true);
				return false;
			}
		}
		
		// Only 16-bit resolution is accepted in either mode.
		if(mSample.getValidBits() != 16) {
			logToCrashlytics("Check file format failed - wrong resolution in mSample " + filename, true);
			return false;
		}
		
		return true;
	}

	/**
	 * The fixed name "default call" stands in for the file name in log messages.
	 */
	public boolean checkFileFormat(boolean allowNonDefaultValues) {
		return checkFileFormat("default call", allowNonDefaultValues);
	}
	
	public WavFile getWavFile() {
		return mSample;
	}
	
	public void close() {
		try {
			if (mSample != null) {
				mSample.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Output frame i takes source frame (int)(i * 48000/44100). For example, frame 100 reads
	 * source frame 108, so roughly every twelfth source frame is skipped.
	 */
	private void convertTo44100Stereo() {
		if(mSampleRate != 48000f) {
			return;
		}
		
		// The new length scales by 44100/48000, so 48000 source frames become 44100.
		int[][] res = new int[2][(int)(mRawData[0].length * 44100f / 48000f)];
		
		for(int i=0;i<res[0].length;i++) {
			int srcIndex = getIndexIn48000For44100(i);
			res[0][i] = mRawData[0][srcIndex];
			if(mIsMono) {
				res[1][i] = res[0][i];
			} else {
				res[1][i] = mRawData[1][srcIndex];
			}
		}

		mRawData = res;
		mSampleRate = 44100f;
		mIsMono = false;
	}

	private int getIndexIn48000For44100(int index) {
		float k =  48000f / 44100f;
		int loaderIndex = (int)(index * k);
		// Clamping keeps float rounding on the last output frames from indexing past the end of
		// the source.
		if(loaderIndex >= mRawData[0].length) {
			loaderIndex = (mRawData[0].length - 1);
		}
		return loaderIndex;
	}
	
	/**
	 * Output frame i takes source frame (int)(i * 44100/48000). For example, frame 100 reads
	 * source frame 91, so some source frames are repeated to fill the longer output.
	 */
	private void convertTo48000Stereo() {
		if(mSampleRate != 44100f) {
			Log.e("TAG", "Sample rate is not 44100, exiting");
			return;
		} else {
			Log.e("TAG", "Sample rate is 44100, converting");
		}
		
		// The new length scales by 48000/44100, so 44100 source frames become 48000.
		int[][] res = new int[2][(int)(mRawData[0].length * 48000f / 44100f)];
		
		for(int i=0;i<res[0].length;i++) {
			int srcIndex = getIndexIn44100For48000(i);
			res[0][i] = mRawData[0][srcIndex];
			if(mIsMono) {
				res[1][i] = res[0][i];
			} else {
				res[1][i] = mRawData[1][srcIndex];
			}
		}

		mRawData = res;
		mSampleRate = 48000f;
		mIsMono = false;
	}

	private int getIndexIn44100For48000(int index) {
		float k =  44100f / 48000f;
		int loaderIndex = (int)(index * k);
		// Same clamp as in the opposite conversion, guarding the final frames against rounding.
		if(loaderIndex >= mRawData[0].length) {
			loaderIndex = (mRawData[0].length - 1);
		}
		return loaderIndex;
	}
	
	/**
	 * Requires loaded frames; after a header-only read mRawData is null.
	 */
	public int getNumFrames() {
		return mRawData[0].length;
	}

	/**
	 * Returns CONVERTED, ALREADY_REQUESTED_FORMAT or ERROR_CONVERTING. The decision uses the
	 * original file's rate, not mSampleRate, and the output has the same file name inside tempDir.
	 */
	public int saveConvertedFrequencySampleToFile(String samplePath, File tempDir, boolean needToConvertTo44100) {
		logToCrashlytics("inside saveConverted48000SampleToFile." +
				" SamplePath: " + samplePath + "," +
				" tempDir: " + tempDir.getAbsolutePath() + "," +
				" is format 44100: " + mIsOriginalFile44100, false);
		if(mRawData == null) {
			logToCrashlytics("mRawData == null, returning", true);
			return ERROR_CONVERTING;
		}

		String formatSignature = "48000";
		if(needToConvertTo44100) {
			formatSignature = "44100";
		}
		
		// When the source already has the requested rate, nothing is written.
		if((needToConvertTo44100 && mIsOriginalFile44100) || (!needToConvertTo44100 && !mIsOriginalFile44100)) {
			logToCrashlytics("Not converting sample: already " + formatSignature, false);
			return ALREADY_REQUESTED_FORMAT;
		}
		
		File sampleFile = new File(samplePath);
		String sampleFileName = sampleFile.getName();
		File converetdSampleFile = new File(tempDir, sampleFileName);
		
		// Channel count comes from the source file. A mono source is written from row 0 alone,
		// even though conversion has filled both rows.
		int channel = 2;
		if(mIsOriginalFileMono) {
			channel = 1;
		}
		
		logToCrashlytics("Converting " + samplePath + " to " + formatSignature + "hz, channels: " + channel, false);
		int res = CONVERTED;
		
		WavFile newFile = null;
		try {
			// Header rate is the requested target, and the frame count comes from the converted
			// data.
			newFile = WavFile.newWavFile(converetdSampleFile, channel, mRawData[0].length, 16, needToConvertTo44100? 44100L : 48000L);
			if(channel == 1) {
				newFile.writeFrames(mRawData[0], mRawData[0].length);
			} else {
				newFile.writeFrames(mRawData, mRawData[0].length);
			}
			newFile.close();
			
		} catch (IOException e) {
			logToCrashlytics("Error converting file! " + e.getMessage(), true);
			res = ERROR_CONVERTING;
			e.printStackTrace();
			
		} catch (WavFileException e) {
			logToCrashlytics("Error converting file! " + e.getMessage(), true);
			res = ERROR_CONVERTING;
			e.printStackTrace();
		} finally {
			// Closes the file when writing failed; a second close after success does nothing.
			try {
				if (newFile != null) newFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return res;
	}

	/**
	 * Writes every message to the Android log with tag DP24 and, when a listener is present, also
	 * forwards it with its error flag.
	 */
	private void logToCrashlytics(String message, boolean isError) {
		Log.w("DP24", message);
		if (mAnalyticsListener != null) {
			mAnalyticsListener.crashlyticsLog(message, isError);
		}
	}

	/**
	 * Each sample is read twice: once header-only to see whether it is already at the target rate,
	 * then in full to resample and write it to the temp folder. The error toast goes through
	 * runOnUiThread, so this method can be called off the UI thread.
	 */
	public static void tryConvertPresetToNativeFormat(final Activity mainActivity ,String absolutePresetDir, final String presetName, String[] samples, boolean to44100Hz, OnTrackAnalyticsListener analyticsHelper, final String errorConvertingPresetMessage) {
		String covertStringPostfix = "48000";
		if (to44100Hz) {
			covertStringPostfix = "44100"; // 44100 or 48000
		}

		if (analyticsHelper != null) {
			analyticsHelper.crashlyticsLog("Starting to convert preset to " + covertStringPostfix + ": " + absolutePresetDir, false);
		}
			
		boolean errorConvertingPreset = false;
		boolean presetConverted = false;
		boolean presetAlreadyWithNeededFormat = false;
		
		File presetDir = new File(absolutePresetDir);
		File presetParentFolder = presetDir.getParentFile();
		if (presetParentFolder == null && analyticsHelper != null) {
			analyticsHelper.crashlyticsLog("File: " + absolutePresetDir + " has null parent", true);
		}
		File tempPresetFolder = new File(presetParentFolder, "temp_convert_" + covertStringPostfix);

		// A leftover temp folder from an earlier run is removed, so its files cannot be moved into
		// the preset.
		if (tempPresetFolder.exists()) {
			if (analyticsHelper != null) {
				analyticsHelper.crashlyticsLog("Deleting existing temp dir", false);
			}
			deleteDirectory(tempPresetFolder);
		}

		// Failure to create the folder is only logged; the writes that follow then fail and return
		// ERROR_CONVERTING.
		if (!tempPresetFolder.mkdirs()) {
			if (analyticsHelper != null) {
				analyticsHelper.crashlyticsLog("Can't create new temp dir", true);
			}
			Log.wtf("DP24", "Couldn't create tempDir: " + tempPresetFolder.getAbsolutePath());
		}

		for (int i = 0; i < samples.length; i++) {
			String sampleFilename = samples[i];

			String samplePath = absolutePresetDir + "/" + sampleFilename;
			RawSampleData sampleLoader = new RawSampleData(samplePath, true, to44100Hz, analyticsHelper); // read only header
			sampleLoader.close();
			// Skipping here still marks the preset, which later blocks the folder swap.
			if ((sampleLoader.mIsOriginalFile44100 && to44100Hz) || (!sampleLoader.mIsOriginalFile44100 && !to44100Hz)) {
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Sample " + samplePath + " is already " + covertStringPostfix + "!", true);
				}
				presetAlreadyWithNeededFormat = true;
				continue;
			}

			// The full read loads every frame and resamples it in the constructor; the file handle
			// can then be closed because the frames are already in memory.
			sampleLoader = new RawSampleData(samplePath, false, to44100Hz, analyticsHelper);
			sampleLoader.close();

			int status = sampleLoader.saveConvertedFrequencySampleToFile(samplePath, tempPresetFolder, to44100Hz);

			if (status == RawSampleData.CONVERTED) {
				presetConverted = true;
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Sample " + samplePath + " was converted", false);
				}
			}

			if (status == RawSampleData.ERROR_CONVERTING) {
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Sample " + samplePath + " has failed to convert!", true);
				}
				errorConvertingPreset = true;
			}

			if (status == RawSampleData.ALREADY_REQUESTED_FORMAT) {
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Sample " + samplePath + " is already " + covertStringPostfix + "!", true);
				}
				presetAlreadyWithNeededFormat = true;
			}

		} //for each sample

		// The old folder is moved aside first so that the rename has a free target path, and is
		// moved back if that rename fails, or deleted once it succeeds.
		if (presetConverted && !errorConvertingPreset && !presetAlreadyWithNeededFormat) {
			File oldPresetFolder = new File(absolutePresetDir);
			File backupPresetFolder = new File(presetParentFolder, "backup_convert_" + covertStringPostfix);
			deleteDirectory(backupPresetFolder);
			// If moving the old folder aside fails, the temp folder is not renamed, thanks to &&.
			boolean renamed = oldPresetFolder.renameTo(backupPresetFolder) && tempPresetFolder.renameTo(oldPresetFolder);
			if (!renamed) {
				// Moves the original back into place so the preset folder keeps its original
				// samples.
				backupPresetFolder.renameTo(oldPresetFolder);
				errorConvertingPreset = true;
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Can't rename " + tempPresetFolder.getAbsolutePath() + " to " + oldPresetFolder.getAbsolutePath(), true);
				}
			} else {
				deleteDirectory(backupPresetFolder);
				if (analyticsHelper != null) {
					analyticsHelper.crashlyticsLog("Preset converted OK: " + presetName, false);
					analyticsHelper.onTrackAnalytics(presetName, covertStringPostfix, true);
				}
			}
		} else {
			// Converted files are thrown away unless the swap above ran.
			deleteDirectory(tempPresetFolder);
		}

		if (errorConvertingPreset) {
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mainActivity, errorConvertingPresetMessage, Toast.LENGTH_LONG).show();
				}
			});

			if (analyticsHelper != null) {
				analyticsHelper.onTrackAnalytics(presetName, covertStringPostfix, false);
				analyticsHelper.crashlyticsLogThrowable("Preset failed to convert to " + covertStringPostfix + ": " + presetName );
			}
		}

		// A preset with a mix of converted samples and samples already at the target rate keeps
		// its original folder and is reported as failed.
		if (presetConverted && presetAlreadyWithNeededFormat) {
			if (analyticsHelper != null) {
				analyticsHelper.onTrackAnalytics(presetName, covertStringPostfix, false);
				analyticsHelper.crashlyticsLogThrowable("Preset failed to convert to " + covertStringPostfix + ": " + presetName + " because some files in it has wrong format");
			}
		}
	}


	/**
	 * Deletes recursively and returns whether the top path itself was removed; a missing path
	 * gives false. An existing plain file has no listing, so this returns true without deleting
	 * it.
	 */
	public static boolean deleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}

			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}

		return (path.delete());
	}
	
}
