package com.mellevia.kannada.dj.song;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mellevia.kannada.songs.R;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;

public class PlayerSagarActivitymangeshKannada extends Activity implements
		View.OnClickListener{

	ImageView buttonPlay,artworkmangeshKannada;
	MediaPlayer mpPlayer;
	SeekBar seekBarmangeshKannada;
	TextView titleNamemangeshKannada,durationmangeshKannada,currentTimemangeshKannada,statusmangeshKannada;

	boolean pausedmangeshKannada=false;
	Thread updateSeekBarmangeshKannada;
	boolean bufferingmangeshKannada=true;
    private Handler timeHandler = new Handler();
	volatile boolean stopWaitmangeshKannada = false;
	 String streamUrlmangeshKannada,songTitlemangeshKannada,artworkUrlmangeshKannada;
	
	 
	
	 private AdView adView;

		private InterstitialAd interstitialAd;
		private final String TAG = PlayerSagarActivitymangeshKannada.class.getSimpleName();

		@SuppressWarnings("deprecation")
		protected PowerManager.WakeLock mWakeLock;

	
	@SuppressLint("InvalidWakeLockTag")
	@Override
	public void onCreate(Bundle savedInstanceStateSagarStudiomangeshKannada) {
		super.onCreate(savedInstanceStateSagarStudiomangeshKannada);
		setTitle("Music Player");

		setContentView(R.layout.mangeshkannadaplayerdialog);
		
		buttonPlay = findViewById(R.id.btnplaymangeshKannada);
		artworkmangeshKannada = findViewById(R.id.img_songsmangeshKannada);
		
		seekBarmangeshKannada = findViewById(R.id.seekBarmangeshKannada);

		titleNamemangeshKannada = findViewById(R.id.title);
		durationmangeshKannada = findViewById(R.id.durationmangeshKannada);
		
		currentTimemangeshKannada = findViewById(R.id.currentTimemangeshKannada);
		statusmangeshKannada = findViewById(R.id.ldmangeshKannada);
		
		
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", new SDKAdPreferences()

				.setAge(20).setGender(SDKAdPreferences.Gender.FEMALE));
		
		adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

		// Find the Ad Container
		LinearLayout adContainer = findViewById(R.id.banner_container);

		// Add the ad view to your activity layout
		adContainer.addView(adView);

		// Request an ad
		adView.loadAd();
		interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

		// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial displayed callback
				Log.e(TAG, "Interstitial ad displayed.");
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				Log.e(TAG, "Interstitial ad dismissed.");
			}

			@Override
			public void onError(Ad ad, AdError adError) {

				Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
			
			}

			// Shows the interstitial as soon as it loads, so the ad appears on its own while the
			// player starts.
			@Override
			public void onAdLoaded(Ad ad) {
				// Interstitial ad is loaded and ready to be displayed
				Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
				interstitialAd.show();
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
				Log.d(TAG, "Interstitial ad clicked!");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
				Log.d(TAG, "Interstitial ad impression logged!");
			}
		});

		interstitialAd.loadAd();
		Bundle extras = getIntent().getExtras();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock keeps the screen dimmed but on while this activity plays. It is acquired
        // here in onCreate and released in onDestroy.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
            "My Tag");
        mWakeLock.acquire();
        
		
        // The extras must hold "STREAM", "TITLE" and "ARTWORK". getExtras returns null when the
        // intent carries no extras.
        streamUrlmangeshKannada=extras.getString("STREAM");
        songTitlemangeshKannada=extras.getString("TITLE");
        artworkUrlmangeshKannada=extras.getString("ARTWORK");
		
        
        buttonPlay.setOnClickListener(this);
		
		// mpPlayer is always null at this point in onCreate. The player is created further down,
		// after the listeners are set up.
		if (mpPlayer!=null) {
			mpPlayer.reset();
			mpPlayer.release();
			mpPlayer=null;
		}
		
		titleNamemangeshKannada.setText(songTitlemangeshKannada);
		
		Picasso.with(getApplicationContext()) //
	    .load(artworkUrlmangeshKannada) //
	    .placeholder(R.drawable.mangeshkannadaiclabmusic) //
	    .transform(new CircleTransformPlayingmangeshKannada())
	    .into(artworkmangeshKannada);
		
		
		
		seekBarmangeshKannada.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			// After a drag, playback resumes only if the user had not paused it. The seek then
			// moves to the position chosen on the bar. Nothing is done before the stream is
			// prepared or after onPause has released the player.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if(mpPlayer==null || bufferingmangeshKannada){
					return;}
				if(!pausedmangeshKannada){
					mpPlayer.start();}
				mpPlayer.seekTo(seekBar.getProgress());
			}
			
			// Pauses during the drag so the progress thread does not move the thumb while the user
			// holds it. The thread only updates while the player is playing.
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if(mpPlayer!=null && mpPlayer.isPlaying()){
					mpPlayer.pause();}
			}
			
			// Fires for both user drags and the progress thread's updates. It keeps the
			// current-time label in step with the bar in either case.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentTimemangeshKannada.setText(milliSecondsToTimer(progress));
				
			}
		});
		updateSeekBarmangeshKannada=new Thread(){
			@Override
			@SuppressLint("SetTextI18n")
			public void run() {
				// Reads the duration once when the thread starts, so the seek bar range is fixed
				// for the whole track. This thread is started only from onPostExecute, after
				// prepare has run.
				int totalDurationmangeshKannada=mpPlayer.getDuration();
				int currentPositionmangeshKannada=0;
				seekBarmangeshKannada.setMax(totalDurationmangeshKannada);
				// Loops until the position reaches the duration or onDestroy interrupts the thread.
				// The position only advances while the player is playing, so a paused or stopped
				// track keeps this loop polling every 500 ms.
				while (currentPositionmangeshKannada<totalDurationmangeshKannada && !isInterrupted()) {
					try {
						sleep(500);
						if(mpPlayer!=null && mpPlayer.isPlaying()){
						currentPositionmangeshKannada=mpPlayer.getCurrentPosition();
						seekBarmangeshKannada.setProgress(currentPositionmangeshKannada);}
					} catch (InterruptedException e) {
						interrupt();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// Creates the player before the task runs. Player.doInBackground sets its data source and
		// depends on the player already existing.
		mpPlayer=new MediaPlayer();
		  mpPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		new Player().execute(streamUrlmangeshKannada);
	}
	
   

	@Override
	public void onClick(View v) {
		// bufferingmangeshKannada stays true until onPostExecute starts playback. Until then a tap
		// only shows a toast and does not start playback.
		if(v.getId()==R.id.btnplaymangeshKannada){
			if(mpPlayer!=null && mpPlayer.isPlaying()){
			mpPlayer.pause();
			pausedmangeshKannada=true;
			buttonPlay.setImageResource(R.drawable.mangeshkannadalack_18dp);
			statusmangeshKannada.setText("Paused!");
			}else if(!bufferingmangeshKannada){
				if(mpPlayer==null){
					return;}
				pausedmangeshKannada=false;
				statusmangeshKannada.setText("Playing..");
				mpPlayer.start();
				buttonPlay.setImageResource(R.drawable.mangeshkannadaicdp);
				
			}else{
				Toast.makeText(getApplicationContext(), "Still Buffering", Toast.LENGTH_LONG).show();
			}
		}		
	}

	
	/**
	 * Formats milliseconds as [h:]mm:ss, and the hours part appears only when it is above zero.
	 * For example, 3725000 gives "1:02:05" and 65000 gives "01:05". Minutes and seconds are always
	 * padded to two digits.
	 */
	public String milliSecondsToTimer(long milliSeconds){
		 String finalTimerString ="";
	     String secondsString = "";
 
		 int hours = (int)( milliSeconds / (1000*60*60));
		 // The remainder after whole hours is split into minutes. For example, 3725000 % 3600000 =
		 // 125000, and 125000 / 60000 = 2.
		 int minutes = (int)(milliSeconds % (1000*60*60))/(1000*60);
		 int seconds = (int) ((milliSeconds % (1000*60*60)) % (1000*60) / 1000);
     
		 if(hours>0){
			 finalTimerString = hours + ":";
		 }
		 if(seconds < 10){
			 secondsString="0"+seconds;
		 	}else{
			 	secondsString = "" + seconds;
		 	}
     
	 	finalTimerString = finalTimerString + (minutes < 10 ? "0" : "") + minutes + ":" + secondsString;
      
     
	 	return finalTimerString;
	}
	
	/**
	 * Runs setDataSource and the blocking prepare off the UI thread. The result is false when any
	 * of the caught exceptions occurs. The task holds the player it was created with, so onPause
	 * nulling the activity's field cannot reach it mid-prepare; playback starts only when prepare
	 * succeeded and the activity has not released the player since.
	 */
	class Player extends AsyncTask<String, Void,Boolean>{
		final MediaPlayer mpPlayer = PlayerSagarActivitymangeshKannada.this.mpPlayer;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... streamUrls) {
			
			boolean preparedSagarStudiomangeshKannada;
			
			try {
				mpPlayer.setDataSource(streamUrls[0]);
								
				// On completion the player is paused, not stopped, so that it can still seek back
				// to the start and play again without a new prepare. pausedmangeshKannada is set
				// to true, so a later seek-bar drag does not restart playback by itself.
				mpPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.pause();
						pausedmangeshKannada=true;
						mp.seekTo(0);
						timeHandler.removeCallbacksAndMessages(null);
						statusmangeshKannada.setText("Stopped!");
						
					}					
				});
				
				// prepare blocks until the stream is ready, which is why this runs in
				// doInBackground.
				mpPlayer.prepare();
				preparedSagarStudiomangeshKannada=true;
				
			} catch (IllegalArgumentException e) {
				Log.d("IllegarArgument", e.getMessage());
				preparedSagarStudiomangeshKannada = false;
				e.printStackTrace();
			} catch (SecurityException e) {
				preparedSagarStudiomangeshKannada = false;
				e.printStackTrace();
			} catch (IllegalStateException e) {
				preparedSagarStudiomangeshKannada = false;
				e.printStackTrace();
			} catch (IOException e) {
				preparedSagarStudiomangeshKannada = false;
				e.printStackTrace();
			}
						
			return preparedSagarStudiomangeshKannada;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.d("Prepared", "//"+result);
			if(!result || PlayerSagarActivitymangeshKannada.this.mpPlayer==null){
				return;}
			
			mpPlayer.start();
			statusmangeshKannada.setText("Playing...");
			bufferingmangeshKannada=false;
			updateSeekBarmangeshKannada.start();
			
			durationmangeshKannada.setText(milliSecondsToTimer(mpPlayer.getDuration()));
			
			// Buffering updates arrive as a percentage. That value is scaled to the track's length
			// in ms before it is set as the seek bar's secondary progress.
			mpPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
						if (percent < seekBarmangeshKannada.getMax()) {
							seekBarmangeshKannada.setSecondaryProgress(percent*mp.getDuration()/100);
					}
				}
			});
		}	
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The player is reset, released and nulled whenever the activity pauses. Any later use
		// must first check for null.
		if(mpPlayer!=null){
			mpPlayer.reset();
			mpPlayer.release();
			mpPlayer=null;
		}
		timeHandler.removeCallbacksAndMessages(null);
	}
	@Override
	protected void onStop() {
		super.onStop();
		timeHandler.removeCallbacksAndMessages(null);
		if (mpPlayer!=null) {
			mpPlayer.reset();
			mpPlayer.release();
			mpPlayer=null;

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (mpPlayer!=null) {
			mpPlayer.reset();
			mpPlayer.release();
			mpPlayer=null;
		}
		mWakeLock.release();
		updateSeekBarmangeshKannada.interrupt();
	
	}


	/**
	 * Waits 6000 ms before showing the interstitial. It is skipped when the ad has not loaded or
	 * has been invalidated.
	 */
	private void showAdWithDelay() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Check if interstitialAd has been loaded successfully
				if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
					return;
				}
				// Do not show the ad if it is already expired or invalidated
				if (interstitialAd.isAdInvalidated()) {
					return;
				}
				// Show the ad
				interstitialAd.show();
			}
		}, 6000);
	}
}
