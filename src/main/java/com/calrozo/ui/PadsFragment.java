/*
 * Shows and runs a panel of twelve sound pads for one preset, picked by the id passed to
 * getInstance. onCreate binds the in-app billing service. onCreateView adds touch listeners to the
 * pads, loads the preset and calls attachSoundsToButtons. That call stops the player, shows the
 * wait panel and runs ConvertTask in the background. Its onPostExecute calls completeAttach on the
 * UI thread, which labels each pad, links a PadController to it through the view tag and builds
 * the light-show animator; one second later the native player starts and the welcome animation may
 * play.
 */
package com.calrozo.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.vending.billing.IInAppBillingService;
import com.calrozo.activity.PadsActivity;
import com.calrozo.controller.PadController;
import com.calrozo.data.DataProvider;
import com.calrozo.data.dto.Pad;
import com.calrozo.data.dto.Preset;
import com.calrozo.googleanalyticslibrary.GoogleAnalyticsUtil;
import com.calrozo.myutillibrary.otherUtils.MiscUtils;
import com.calrozo.myutillibrary.otherUtils.ToastFactory;
import com.calrozo.myutillibrary.systemUtils.MyThreadPool;
import com.calrozo.sound.NativeSoundPlayer;
import com.calrozo.sound.RawSampleData;
import com.calrozo.ui.lightShow.LightShowAnimator;
import com.calrozo.ui.lightShow.LightShowPadBackground;
import com.calrozo.util.AdBannerUtil;
import com.calrozo.util.Constants;
import com.calrozo.util.InAppServiceConnection;
import com.calrozo.util.MiddleSeekBar;
import com.calrozo.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Fragment responsible for presenting Pad panel and controling pads.
 * An instance of this fragment is part of PadsActivity and controlled by it.
 */

public class PadsFragment extends Fragment {
	public static String TAG = "PADS_FRAGMENT_TAG";
	public static String GOOGLE_MEDIATION_SPONSORED_UNIT_ID;
	
	/**
	 * Bundle key for the preset id; getInstance writes it and onCreateView reads it, so the id is
	 * kept when the framework recreates the fragment.
	 */
	private static final String ARG_PRESET_ID = "presetId";
	
	/**
	 * Created in onCreate and unbound in onDestroy; its listener sets and clears mService.
	 */
	ServiceConnection mServiceConn;
	IInAppBillingService mService;
	/**
	 * Set in onCreateView from DataProvider. When it is null, the attach, convert and player steps
	 * never run, and each of them dereferences it.
	 */
	private Preset currentPreset;
	/**
	 * Reset in each onCreateView and set only once the delayed player start has run, so calls to
	 * startWelcomeAnimation before then do nothing.
	 */
	protected boolean mWelcomeAnimationReadyToPlay = false;
	private LightShowAnimator mLightShowAnimator;
	
    private View rootView;
    /**
     * Layout ids of the pad containers; the array index is the pad index, and mPads is read at
     * every index from 0 to 11, so a preset needs at least twelve pads.
     */
    private int[] BUTTONS = {R.id.llButton0,R.id.llButton1,R.id.llButton2,R.id.llButton3,R.id.llButton4,R.id.llButton5,R.id.llButton6, R.id.llButton7,R.id.llButton8,R.id.llButton9,R.id.llButton10,R.id.llButton11};
    private List<Pad> mPads;

    boolean removeAds;
    /**
     * Assigned only when onCreateView finds the preset; onAdsRemoved and hideBannerIfRemoved both
     * use it.
     */
    AdBannerUtil mAdBannerUtil;

    /**
     * Static constructor.
     * @param presetId - id of preset to be selected.
     * @return new fragment instance
     */
	public static PadsFragment getInstance (int presetId) {

		PadsFragment fragment = new PadsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_PRESET_ID, presetId);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Returns -1 while no preset is loaded.
	 */
	public int getCurrentPresetId(){
		if (currentPreset != null){
			return currentPreset.id;
		}
		
		return -1;
	}

    /**
     * Attaches (applies) a selected preset to the pads Panel
     * @param padsData - pads of the preset
     */
	public void attachSoundsToButtons(List<Pad> padsData) {
		// Does nothing before the view exists. currentPreset must already be set, because it is
		// dereferenced below.
		if (rootView != null){
			mPads = padsData;

			// The player stays stopped while the sounds are replaced and is restarted by
			// startPlayerDelayed after completeAttach.
			NativeSoundPlayer.stopPlayer();
			PreferenceUtil.setPresetUsed(getActivity(), currentPreset.id);
			convertPresetFrequency();
		}
	}
	
	private void convertPresetFrequency(){
		PadsActivity padsActivity = (PadsActivity) getActivity();
		// The wait panel stays visible until ConvertTask.onPostExecute hides it.
		padsActivity.setWaitPanelVisibility(View.VISIBLE);
		ConvertTask convertTask = new ConvertTask();

		MyThreadPool.executeAsyncTaskParallel(convertTask, 1);
	}

	/**
	 * Runs from onPostExecute even when loading failed, so the pads are still bound to whatever
	 * files the preset directory holds.
	 */
	private void completeAttach(){
		// create dir for given preset if it does not exist
	    File presetDirFd = new File(getActivity().getFilesDir(), String.valueOf(currentPreset.id));
	    if (!presetDirFd.exists()) {
	    	presetDirFd.mkdirs();
	    	presetDirFd.mkdir();
	    }
	    // The static PadController registries are cleared before the pads are bound again.
	    PadController.clearGroups();
	    PadController.clearPads();

		final LightShowPadBackground[] pads = new LightShowPadBackground[BUTTONS.length];
	    for(int i = 0; i < BUTTONS.length; i++){
	    	// mark preset as used
			PreferenceUtil.setPresetUsed(getActivity(), currentPreset.id);
    	
	        ViewGroup button = (ViewGroup) rootView.findViewById(BUTTONS[i]);
	        
	        //set button name
	        String name = mPads.get(i).getFilename(getActivity());
	        // Two underscore-separated prefixes are removed: "a_b_Kick_Hard.wav" becomes
	        // "b_Kick_Hard.wav", then "Kick_Hard.wav", which is shown as "Kick Hard". With no
	        // underscore, indexOf gives -1 and the name stays unchanged.
	        name = name.substring(name.indexOf('_') + 1, name.length());
	        name = name.substring(name.indexOf('_') + 1, name.length());
	        TextView tvPad = (TextView) button.findViewById(R.id.tvPad);
	        tvPad.setText(String.format("%s", name.replace(".wav", "").replace("_", " ")));
	
	        button.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	        
	        // The view tag holds the controller between attaches, so choosing another preset
	        // reuses it through setSound. The touch listener reads the same tag.
	        PadController pad = (PadController) button.getTag();
	        if (pad == null){
	        	pad = new PadController(getActivity(), presetDirFd.getAbsolutePath(), mPads.get(i), i);
	        }
	        else{
	        	pad.setSound(getActivity(), presetDirFd.getAbsolutePath(), mPads.get(i), i);
	        }
	        button.setTag(pad);
	
	        // The background views are collected so the animator callback can redraw them all.
	        pads[i] = (LightShowPadBackground) button.findViewById(R.id.button);
	    }

	    // The callback redraws every pad background. The pads can only be initialised after this
	    // animator exists, because initForAnimation takes it. An earlier animator is recycled first.
	    if (mLightShowAnimator != null) {
	    	mLightShowAnimator.recycle();
	    }
	    this.mLightShowAnimator = new LightShowAnimator(getActivity(), new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < pads.length; i++){
					pads[i].invalidate();
				}
			}
		}, BUTTONS.length);
	    
	    for (int i = 0; i < pads.length; i++){
	    	pads[i].initForAnimation(mLightShowAnimator, R.drawable.pad_new, R.drawable.pad_new_bw, i);
	    }
	    
		startPlayerDelayed();
	}
	
	/**
	 * Handler is created on the calling thread, the UI thread when reached from onPostExecute. The
	 * welcome animation is only allowed once the player has started, 1000 ms later, and nothing
	 * starts if the fragment has left its activity by then.
	 */
	private void startPlayerDelayed() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
        	
        	@Override
        	public void run(){
        		if (getActivity() == null) {
        			return;
        		}
        		NativeSoundPlayer.startPlayer();
        		// A pitch of 0 means no shift, the same value onProgressChanged gives at the
        		// middle of the seek bar.
        		NativeSoundPlayer.setPitch(0);
        		NativeSoundPlayer.setSideChainConfig(currentPreset.sidechainLevel, currentPreset.sidechainAttack, currentPreset.sidechainRelease);
				
        		mWelcomeAnimationReadyToPlay = true;
				startWelcomeAnimation();
        	}
        }, 1000);
	}

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_pads, null);
		
		mWelcomeAnimationReadyToPlay = false;
		
		setHasOptionsMenu(true);

		// Until completeAttach has set a controller in the tag, touches are ignored but still
		// consumed.
		for (int i = 0; i < BUTTONS.length; i++){
			final int padIndex = i;
			final View button = rootView.findViewById(BUTTONS[i]);
	        button.setOnTouchListener(new View.OnTouchListener() {

	            @Override
	            public boolean onTouch(View view, MotionEvent motionEvent) {

                    LightShowPadBackground bg = (LightShowPadBackground) button.findViewById(R.id.button);
		        	PadController pad = (PadController) view.getTag();
		            
		        	if (pad != null){
		        		// Only the masked actions DOWN, UP and CANCEL are handled. Returning true
		        		// for every event keeps the later events of the gesture coming to this
		        		// listener.
		        		switch (motionEvent.getActionMasked()) {
		    	        case MotionEvent.ACTION_DOWN:
		    	        	bg.setIsHold(true);
		    	        	pad.tap();
		    	        	bg.invalidate();
                            // The light-show setting is checked on each event, so turning it off
                            // takes effect at once.
                            if (((PadsActivity)getActivity()).isLightShowEnabled){
                                mLightShowAnimator.padPressed(padIndex);
		    	        	}
		    	            break;
		
		    	        case MotionEvent.ACTION_UP:
		                case MotionEvent.ACTION_CANCEL:
		    	        	bg.setIsHold(false);
		    	        	pad.untap();
		    	        	bg.invalidate();
                            if (((PadsActivity)getActivity()).isLightShowEnabled){
                                mLightShowAnimator.padReleased();
		    	        	}
		    	            break;
		        		}
		        	}
		 
	                return true;
	            }
	        });
		}

		// Arguments come from getInstance, which always sets the key.
		int presetId = getArguments().getInt(ARG_PRESET_ID);
		currentPreset = DataProvider.getPresetById(presetId);
		if (currentPreset == null){
			// When the preset is missing only this toast is shown, and the pitch, hold and ad
			// setup below is skipped.
			Toast.makeText(getActivity(), getString(R.string.presetLoading_toast_presetNotFoundById, getString(R.string.pref_contact_email)), Toast.LENGTH_LONG).show();
		}
		else{
			((PadsActivity)getActivity()).setCurrentPreset(currentPreset);
			attachSoundsToButtons(currentPreset.padsInfo);
			GoogleAnalyticsUtil.trackOpenPreset(getActivity(), currentPreset.name);

			boolean isOnboardingShown = PreferenceManager.getDefaultSharedPreferences(getActivity())
					.getBoolean(getString(R.string.pref_is_onboarding_shown), false);


			// The Home page is tracked only after onboarding has been shown.
			if (isOnboardingShown){
				GoogleAnalyticsUtil.trackOpenPage(getActivity(), "Home");
				MiscUtils.log("Tracking Home screen - not tracked in onboarding.", false);
			}
			else{
				MiscUtils.log("Not tracking Home screen - tracked in onboarding.", false);
			}

			final MiddleSeekBar seekPitch = (MiddleSeekBar) rootView.findViewById(R.id.seekPitch);
			final ToggleButton toggleHold = (ToggleButton) rootView.findViewById(R.id.toggleHold);
			seekPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				int pitch;
				// Below the middle the offset is divided by 10, and above it by 5, and the int
				// cast truncates toward zero. With a middle of 50, progress 30 gives -2, progress
				// 45 gives 0 and progress 57 gives 1.
				if (progress <= seekPitch.getMiddle()){
					float value = (progress - seekPitch.getMiddle()) / 10f;
					pitch = (int) value;

					Log.d(Constants.LDP_TAG, "Pitch is: " + pitch + ", progress: " + progress + ", middle: " + seekPitch.getMiddle());
				}
				else{
					float value = (progress - seekPitch.getMiddle()) / 5f;
					pitch = (int) value;

					Log.d(Constants.LDP_TAG, "Pitch is: " + pitch + ", progress: " + progress + ", middle: " + seekPitch.getMiddle());

				}
				
				NativeSoundPlayer.setPitch(pitch);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Without hold, releasing the bar snaps it back to the middle, and
				// onProgressChanged then sets the pitch back to 0.
				if (!toggleHold.isChecked()){
					seekPitch.setProgress((int) seekPitch.getMiddle());
				}
				
			}
				
			});
			
			toggleHold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// Turning hold off recentres the bar, and with it the pitch, at once.
					if (!isChecked){
						seekPitch.setProgress((int) seekPitch.getMiddle());
					}
				}
			});


	        mAdBannerUtil = new AdBannerUtil((FrameLayout) rootView.findViewById(R.id.adParent));
	        mAdBannerUtil.initBannerInContainer(
	                AdBannerUtil.USE_NATIVE_ADS,
	                getActivity(),
	                AdBannerUtil.ADMOB_UNIT_ID);

	        PadsActivity padsActivity = (PadsActivity) getActivity();
	        padsActivity.hideSideMenuAndNavigationButton();
		}

		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The Play Store package is set explicitly because the platform needs an explicit intent
		// for bindService.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    serviceIntent.setPackage("com.android.vending");

        mServiceConn = new InAppServiceConnection(getActivity(), new InAppServiceConnection.InAppServiceListener() {
            @Override
            public void onAdsRemoved() {
                // commit writes the flag at once. The banner is hidden only when the view exists,
                // since mAdBannerUtil is created with it.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.pref_item_remove_ads), true).commit();
                if (rootView != null) {
                    mAdBannerUtil.hideBannerIfRemoved(getActivity());
                }
            }

            @Override
            public void onServiceConnected(IInAppBillingService service) {
                mService = service;
            }

            @Override
            public void onServiceDisconnected() {
                mService = null;
            }
        });
	    // Bound here for the fragment's lifetime; onDestroy unbinds it, connected or not.
	    getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
	    
	}
	
    /**
     * Plays at most once: the player must have started, the activity must not have shown the
     * welcome yet and the light show must be on. A single press and release on pad 0 drives it.
     */
    public void startWelcomeAnimation() {

        if (mWelcomeAnimationReadyToPlay){
            if (!((PadsActivity)getActivity()).isLightShowWelcomeShown()){
                if (((PadsActivity)getActivity()).isLightShowEnabled) {
                    mLightShowAnimator.padPressed(0, true);
                    mLightShowAnimator.padReleased();
                    ((PadsActivity)getActivity()).setLightShowWelcomeShown();
                }
            }

        }
	}

    /**
     * Prepares the preset's sound files off the UI thread and reports success to onPostExecute.
     */
    private class ConvertTask extends AsyncTask<Void, Void, Boolean>{
		
		@Override
        protected void onPostExecute(final Boolean loadResult) {
			PadsActivity padsActivity = (PadsActivity) getActivity();
	     
	    	// Skipped if the fragment lost its view or activity while the task ran, so
	    	// completeAttach never runs on a detached fragment.
	    	if (rootView != null && padsActivity != null){
	        	padsActivity.setWaitPanelVisibility(View.INVISIBLE);

	            // The error toast does not stop the attach.
	            if (!loadResult){
	    			ToastFactory toast = ToastFactory.makeText(padsActivity, padsActivity.getString(R.string.presetLoading_toast_errorLoading), Toast.LENGTH_LONG);
	    			toast.show();
	            }
				
	            completeAttach();
	    	}
	    }
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Activity activity = getActivity();
			// Returns false at once if the fragment has already left its activity.
			if (activity == null) return false;

			// create dir for given preset if it does not exist
		    File presetDirFd = new File(activity.getFilesDir(), String.valueOf(currentPreset.id));

		    // When the preset directory is missing it is created and false is returned, so
		    // onPostExecute shows the loading error; the read attempt only adds log entries
		    // through the analytics listener.
		    if (!presetDirFd.exists()) {
				presetDirFd.mkdirs();
				presetDirFd.mkdir();

				FileInputStream fInput = null;
				try {
					fInput = new FileInputStream(presetDirFd.getAbsolutePath());
					fInput.read();
					fInput.close();
				} catch (IOException e) {
					e.printStackTrace();
					((PadsActivity)activity).getOnTrackAnalyticsListener().crashlyticsLogThrowable("Error whileloading preset " + presetDirFd.getAbsolutePath() + ", data: " + e.getMessage() + ", " + e.toString());
				} finally {
					try {
						if (fInput != null) {
							fInput.close();

							// reached only if the file could be opened
							((PadsActivity)activity).getOnTrackAnalyticsListener().crashlyticsLogThrowable("This is strange - file reported as non-existing, but read went OK");
						}
					} catch (IOException e) {
						e.printStackTrace();
						((PadsActivity)activity).getOnTrackAnalyticsListener().crashlyticsLogThrowable("Error while loading preset (closing file) " + presetDirFd.getAbsolutePath() + ", data: " + e.getMessage() + ", " + e.toString());
					}
				}
			}
			else{
				// When the directory exists, the file name of each of the twelve pads is collected
				// and the preset is converted to the native player's format.
				String[] filePaths = new String[BUTTONS.length];
				for (int i = 0; i < filePaths.length; i++) {
					filePaths[i] = mPads.get(i).getFilename(activity);
				}

				// High quality is chosen only when the activity's default sample rate is 44100.
				boolean isHighQualityAudio = PadsActivity.PROP_DEFAULT_SAMPLE_RATE == 44100;
				RawSampleData.tryConvertPresetToNativeFormat(activity, presetDirFd.getAbsolutePath(), currentPreset.name, filePaths, isHighQualityAudio, ((PadsActivity) activity).getOnTrackAnalyticsListener(), getString(R.string.error_converting_preset));
				return true;
			}

            return false;
		}
    }
    
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Unbinds the connection bound in onCreate, whether or not the service ever connected.
	    getActivity().unbindService(mServiceConn);

        // The animator is created in completeAttach, which may not have run.
        if (mLightShowAnimator != null) {
            mLightShowAnimator.recycle();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Relies on mAdBannerUtil, which exists only after onCreateView has found the preset.
	 */
	public void hideBannerIfRemoved(Context applicationContext) {
		mAdBannerUtil.hideBannerIfRemoved(applicationContext);
	}
}
