/*
 * Scare screen opened by the alarm. It reads the sound and image resource ids from its intent,
 * raises the music stream to full volume, shows the picture with a shake animation and plays the
 * sound.
 */
package com.jaltevel;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Scream extends Activity {
	private MediaPlayer mPlayer; 
	
	private int SPIN_SOUND = R.raw.hal_scream;
	private int IMAGE_TYPE = 0;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.scream);
	        new Download(this).execute();
	        // get incoming values
	        Bundle bundle = getIntent().getExtras();
	        // These extras are the resource ids that ScaryPicturePrank put into the alarm intent.
	        SPIN_SOUND = bundle.getInt("SOUND");
	        IMAGE_TYPE = bundle.getInt("IMAGE");
            // The music stream is set to its maximum so the scream plays at full loudness. The
            // flags are 0, so no volume UI is shown.
            AudioManager audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
	        CreateScream();
	    }
	    private void CreateScream(){
	    	// get imageview
		    ImageView  selectedPic = (ImageView) findViewById(R.id.selected_img);
		    // set picture
		    selectedPic.setImageResource(IMAGE_TYPE);
		    // play animation
		    Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		    selectedPic.startAnimation(shake);
		    // start sound
		    mPlayer = MediaPlayer.create(this, SPIN_SOUND);
	        mPlayer.start();
	    }
	    @Override
	    protected void onPause() {
	    	  // Releasing the player and clearing the field stops the sound once the screen leaves
	    	  // the foreground.
	    	  if (mPlayer != null) {
	    	    mPlayer.release();
			    mPlayer = null;  
			  } 
	    	super.onPause();
	    }
	    @Override
		protected void onResume() {
			super.onResume();
		}
}
