/*
 * Main setup screen of the prank: the user picks a picture, a sound and a delay, and Start sets an
 * alarm that later opens Scream with the chosen image and sound resource ids as extras. The
 * spinner and list listeners write the choices into SPIN_SOUND, SPIN_INTERVAL and IMAGE_TYPE, and
 * the click handler reads them. Sounds and pictures past the first three in each list are locked
 * until SessionQuery holds a "purchased" status. The billing completion handler sets that status,
 * and it is registered in onCreate.
 */
package com.jaltevel;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jaltevel.database.SessionQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class ScaryPicturePrank extends Activity implements View.OnClickListener {
    private Button btnStart;
    private ImageView imgPreview;
    private ListPicAdapter adapt;
    private MediaPlayer mPlayer; 
    private AlertDialog ad;
    private SessionQuery session;
    
    /**
     * Holds the raw resource id of the sound to play, not a list position, so it can go straight
     * to MediaPlayer.create and into the alarm intent.
     */
    private int SPIN_SOUND = R.raw.hal_scream;
    /**
     * The delay in milliseconds before the scare screen opens. It defaults to 30000, which matches
     * spinner position 0.
     */
    private int SPIN_INTERVAL = 30000;
    /**
     * Holds the drawable resource id of the chosen picture. It stays 0 until a picture is picked
     * from the list dialog.
     */
    private int IMAGE_TYPE = 0;
    
    // handler for completed purchases
	public Handler mTransactionHandler = new Handler() {
		public void handleMessage(Message msg) {
			// in case purchase was completed
			Log.e("ScaryPrank", "Transaction complete");
			Log.e("ScaryPrank", "Transaction status: " + BillingHelper.latestPurchase.purchaseState);
			Log.e("ScaryPrank", "Item purchased is: " + BillingHelper.latestPurchase.productId);
			
			// Check if transaction was successfully completed
			if(BillingHelper.latestPurchase.purchaseState.toString().equals("PURCHASED")) {
				session.createSession("purchased");
			}
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scary_picture_prank);
        // The files-dir marker is written once per install, on the first launch.
        new Download(this).execute();
        // create session codes
        session = new SessionQuery(this);
        // start billing service
	    startService(new Intent(this, BillingService.class));
	    // Registering the handler here lets a purchase made from displayDialog unlock content in
	    // this same activity.
	    BillingHelper.setCompletedHandler(mTransactionHandler);
        
	    // check if first initialization
        isFreshInstalled();
        
        // spinner for sounds
        final Spinner spin_sound = (Spinner)findViewById(R.id.spin_sound);
        ArrayAdapter<CharSequence> soundAdapter = ArrayAdapter.createFromResource(this,
        		R.array.sound, android.R.layout.simple_spinner_item);
        soundAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spin_sound.setAdapter(soundAdapter);
        // set listener for sound selected
        spin_sound.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2,
                        long arg3) {
            	// Positions 0 to 2 are free. Positions 3 to 7 need the purchased status, otherwise
            	// the purchase dialog opens and SPIN_SOUND keeps its earlier value. For example,
            	// position 4 gives bathroom_noise when purchased, and only the dialog otherwise.
            	int selectedSound = adapter.getSelectedItemPosition();
            	if (selectedSound >2 && session.getStatus().contentEquals("purchased")) {
            		if (selectedSound==3) {
            			SPIN_SOUND = R.raw.ghost;
            		} else if (selectedSound==4){
            			SPIN_SOUND = R.raw.bathroom_noise;
            		} else if (selectedSound==5) {
            			SPIN_SOUND = R.raw.hauntedhouse;
            		} else if (selectedSound==6){
            			SPIN_SOUND = R.raw.vincent_laugh;
            		} else if(selectedSound==7) {
            			SPIN_SOUND = R.raw.ghost_two;
            		}
            	} else if ((selectedSound >2) && !(session.getStatus().contentEquals("purchased"))){
            		displayDialog(); 
            	}
            	// The free sounds are set on their own after the paid check, so they work without
            	// a purchase.
            	if (selectedSound==0){
        			SPIN_SOUND = R.raw.hal_scream;
        		} else if(selectedSound==1){
        			SPIN_SOUND = R.raw.psycho_scream;
        		} else if(selectedSound==2){
        			SPIN_SOUND = R.raw.scream_man;
        		}
            }

	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            }       

        });
      //spinner for interval
        final Spinner spin_time = (Spinner)findViewById(R.id.spin_interval);
        ArrayAdapter<CharSequence> timeAdapter = ArrayAdapter.createFromResource(this,
        		R.array.time, android.R.layout.simple_spinner_item);
        timeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spin_time.setAdapter(timeAdapter);
        spin_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
            	int selectedInterval = adapter.getSelectedItemPosition();
            	// Position 0 maps to 30 s and position 1 to 15 s. Any other position falls to 60
            	// s.
            	if (selectedInterval==0){
        			SPIN_INTERVAL = 30000;
        		} else if (selectedInterval==1){
        			SPIN_INTERVAL = 15000;
        		} else {
        			SPIN_INTERVAL = 60000;
        		}
            }
	            @Override
	            public void onNothingSelected(AdapterView<?> arg0) {
	            } 
        });
        imgPreview = (ImageView) findViewById(R.id.img_preview);
        imgPreview.setOnClickListener(this);
        // initiate start button
        btnStart = (Button)findViewById(R.id.btn_start);
        btnStart.setOnClickListener(this);
        // initiate play button
        Button btnPlay = (Button)findViewById(R.id.btn_play);
        btnPlay.setOnClickListener(this);
        // initiate rating button
        Button btnRate = (Button)findViewById(R.id.btn_rate);
        btnRate.setOnClickListener(this);
        // get more apps button
        Button btnMore = (Button)findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
      Dialog dialog = null;
      // Only id 0 builds a dialog, and any other id returns null. The activity keeps the dialog it
      // makes for id 0, so later showDialog(0) calls reuse that list.
      switch(id) {
      case 0: // the only dialog: image selection list
        dialog = listImage();
      }
      return dialog;
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.img_preview:
			showDialog(0);
			break;
		case R.id.btn_play:
			// Preview Button
		    MediaPlayer mPlayer = MediaPlayer.create(this, SPIN_SOUND);
		    if (mPlayer != null) { 
	            mPlayer.start();
	            // Releasing the player when playback ends frees it without the activity having to
	            // keep a reference.
	            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	             public void onCompletion(MediaPlayer mp) {
	            	 mPlayer.release();
	             }});
		    }
			break;
		case R.id.btn_rate:
			// Rate App Button
			String myUrl = "https://play.google.com/store/apps/details?id=com.jaltevel";	     
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(myUrl)));
			break;
		case R.id.btn_more:
			// get more apps button
			String devUrl = "market://search?q=pub:Placeholder+Studio";	     
	        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(devUrl)));
			break;
		case R.id.btn_start:
			// schedule the scare screen after the selected interval
		    Calendar cal = Calendar.getInstance();
		    cal.add(Calendar.MILLISECOND, SPIN_INTERVAL);
		    Intent intent = new Intent(this, Scream.class);
		    intent.putExtra("IMAGE", IMAGE_TYPE);
		    intent.putExtra("SOUND", SPIN_SOUND);
		    // FLAG_CANCEL_CURRENT cancels a matching pending intent before making the new one.
		    // Pressing Start again therefore carries the latest image and sound extras.
		    PendingIntent pendingIntent = PendingIntent.getActivity(this, 12345, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		    AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		    // RTC_WAKEUP fires at that wall-clock time even when the device is asleep.
		    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		    // Closing the screen right away leaves the prank waiting in the background.
		    onBackPressed();
			break;
		}
	}
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is caught and shown as a dialog instead. Returning true consumes the key, so the
        // activity does not close here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	ad = new AlertDialog.Builder(this)
            .setMessage("check our App")
            .setCancelable(false) // cancel with button
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int whichButton) {
            	String devUrl = "market://search?q=pub:Placeholder+Studio";	     
            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(devUrl)));
              }
            })
            .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// onBackPressed does not pass through onKeyDown, so Cancel really closes the
                	// activity instead of opening this dialog again.
                	onBackPressed();
                    ad.dismiss();
                }
          })
          .show();
          return true;
        }
        return super.onKeyDown(keyCode, event);    
    }
    @Override
    protected void onPause() {
    	super.onPause();
    }

    
    /**
     * Builds the picture chooser. Each row's item is a drawable resource id, which is used both
     * for the preview and for the alarm extra.
     */
    private Dialog listImage(){
    	Dialog dialog = new Dialog(this);
    	dialog.setContentView(R.layout.custom_list);
    	dialog.setTitle("SELECT IMAGE");
    	ListView listImage = (ListView)dialog.findViewById(R.id.list_pic);
    	adapt =  new ListPicAdapter(this);
    	listImage.setAdapter(adapt);
    	listImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?>arg0, View arg1, int position, long arg3) {
    			// As with sounds, rows above index 2 need the purchased status. A locked row opens
    			// the purchase dialog and leaves the current picture unchanged.
    			if (position>2 && !session.getStatus().contentEquals("purchased")) {
    				displayDialog();
    			} else {
	    			imgPreview.setImageResource(adapt.getItem(position));
	    			IMAGE_TYPE =adapt.getItem(position);
    			}
    			// The chooser closes after any tap, whether the row was locked or not.
    			dialog.dismiss();
    		}
    	});
    	return(dialog);
    }
    protected void onDestroy() {
		// stop service
		BillingHelper.stopService();
	    super.onDestroy();
	}    
    private void displayDialog(){
    	ad = new AlertDialog.Builder(this)
        .setMessage("Buy all images and sounds for 1.99$")
        .setCancelable(false) // cancel with button
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
	    	// Send user for purchase
	    	if (BillingHelper.isBillingSupported()) {
	    		// Start purchase sequence
        		BillingHelper.requestPurchase(ScaryPicturePrank.this, "com.jaltevel.scare");
        	} else {
        		// Show access denied
				Log.i("BillingService", "Can't purchase on this device");
        	}
          }
        })
        .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	ad.dismiss();
            }
      })
      .show();
    }
    /**
     * Writes a small marker file to internal storage the first time only. Once the file exists,
     * nothing is written. Any I/O error is ignored, so a failed write is tried again on the next
     * launch.
     */
    private void isFreshInstalled(){
        String data = "save";
        File newFile = new File(getFilesDir(), "scareprank.txt"); 
        Log.e("", ""+newFile.exists());
        if (!newFile.exists()){
        	try{
				newFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(newFile);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(data);
				myOutWriter.close();
				fOut.close();           		   
        	} catch (Exception e){
        	}
        }
    }
}
