/*
 * Robolectric tests of the main screen, plus helpers that the purchase and scare tests reuse. The
 * helpers select a sound by spinner position and pick a picture through the dialog that
 * onCreateDialog(0, null) builds. They also press Start and return the alarm it schedules, read
 * the Intent that alarm would fire, and fetch the newest alert dialog after checking its message.
 * Each helper that changes the UI runs the main looper to idle, so posted callbacks finish before
 * the caller asserts. The tests cover layout, free and locked choices, interval delays, sound
 * preview, store links, the scheduled scare and the back key dialog.
 */
package com.jaltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScaryPicturePrankTest {
    /**
     * Message of the dialog raised by choosing a locked sound or picture; latestDialog compares it
     * exactly.
     */
    static final String BUY = "Buy all images and sounds for 1.99$";

    static void idle() {
        // Runs every task queued on the main looper, so work posted by a click or a selection
        // finishes before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void selectSound(ScaryPicturePrank activity, int position) {
        ((Spinner) activity.findViewById(R.id.spin_sound)).setSelection(position);
        // Lets the spinner's selection callback run before the caller reads the choice.
        idle();
    }

    /** Picks a row in the picture dialog that the preview opens. */
    static void selectPicture(ScaryPicturePrank activity, int position) {
        // Builds the dialog directly and shows it so its views exist. getView supplies a row view
        // so that performItemClick has one to hand to the listener.
        Dialog dialog = activity.onCreateDialog(0, null);
        dialog.show();
        ListView list = dialog.findViewById(R.id.list_pic);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
    }

    /** Presses Start and returns the alarm it schedules. */
    static ShadowAlarmManager.ScheduledAlarm start(ScaryPicturePrank activity) {
        activity.findViewById(R.id.btn_start).performClick();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm removes the alarm it returns, so repeated Start presses each read
        // their own alarm.
        return shadowOf(alarms).getNextScheduledAlarm();
    }

    static Intent scare(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The PendingIntent keeps the Intent it was made from, which carries the SOUND and IMAGE
        // extras.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    static AlertDialog latestDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails unless the newest dialog is showing and its message matches exactly.
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void launchFillsTheScreenAndMarksTheFirstRun() throws Exception {
        File marker = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scareprank.txt");
        // Deleted first so the launch counts as a first run; afterwards the marker must hold the
        // text save.
        marker.delete();
        ScaryPicturePrank activity = Launch.start();
        // Eight sounds and three intervals.
        assertEquals(8, ((Spinner) activity.findViewById(R.id.spin_sound)).getCount());
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spin_interval)).getCount());
        assertNotNull(activity.findViewById(R.id.img_preview));
        assertEquals("Play", ((Button) activity.findViewById(R.id.btn_play)).getText().toString());
        assertEquals("Rate", ((Button) activity.findViewById(R.id.btn_rate)).getText().toString());
        assertEquals("More", ((Button) activity.findViewById(R.id.btn_more)).getText().toString());
        assertEquals("Start", ((Button) activity.findViewById(R.id.btn_start)).getText().toString());
        assertEquals("save", new String(Files.readAllBytes(marker.toPath())));
    }

    @Test
    public void freeSoundIsChosenAndLockedSoundAsksToBuyAndStays() {
        ScaryPicturePrank activity = Launch.start();
        // Position 2 is free and becomes the choice. Position 3 is locked: it raises the Buy
        // dialog and leaves scream_man selected, as the alarm's SOUND extra shows.
        selectSound(activity, 2);
        selectSound(activity, 3);
        latestDialog(BUY);
        assertEquals(R.raw.scream_man, scare(start(activity)).getIntExtra("SOUND", 0));
    }

    @Test
    public void intervalsFollowTheSpinnersOrder() {
        ScaryPicturePrank activity = Launch.start();
        Spinner interval = activity.findViewById(R.id.spin_interval);
        // Expected delay for each spinner position: 0 gives 30 s, 1 gives 15 s and 2 gives 60 s,
        // so the spinner's order is not ascending.
        long[] delays = {30000, 15000, 60000};
        for (int position = 0; position < 3; position++) {
            interval.setSelection(position);
            idle();
            long before = Calendar.getInstance().getTimeInMillis();
            long at = start(activity).triggerAtTime;
            // The trigger time is bounded by clock reads taken before and after Start. For
            // example, position 1 with before = 1000 must trigger between 16000 and now + 15000.
            assertTrue(at >= before + delays[position] && at <= Calendar.getInstance().getTimeInMillis() + delays[position]);
        }
    }

    @Test
    public void pictureDialogListsEightAndFreePictureIsChosenLockedOneAsksToBuy() {
        ScaryPicturePrank activity = Launch.start();
        Dialog dialog = activity.onCreateDialog(0, null);
        ListView list = dialog.findViewById(R.id.list_pic);
        assertEquals(8, list.getAdapter().getCount());
        // Row 7 is the eighth picture, labelled picture 8.
        TextView label = list.getAdapter().getView(7, null, list).findViewById(R.id.tv_pic_name);
        assertEquals("picture 8", label.getText().toString());

        // Picture 1 is free and appears in the preview; picture 3 is locked, so after the Buy
        // dialog the preview still shows picture 1.
        selectPicture(activity, 1);
        ImageView preview = activity.findViewById(R.id.img_preview);
        assertEquals(R.drawable.img_horror_face_thumb, shadowOf(preview.getDrawable()).getCreatedFromResId());
        selectPicture(activity, 3);
        latestDialog(BUY);
        assertEquals(R.drawable.img_horror_face_thumb, shadowOf(preview.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playPreviewsTheChosenSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player the app creates, so the test can inspect the one that Play made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ScaryPicturePrank activity = Launch.start();
        selectSound(activity, 1);
        activity.findViewById(R.id.btn_play).performClick();
        // One press makes one player, set to the selected sound and already started.
        assertEquals(1, players.size());
        assertEquals(R.raw.psycho_scream, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void rateAndMoreOpenTheStore() {
        ScaryPicturePrank activity = Launch.start();
        activity.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the app's own store page over https, while More opens a publisher search with
        // the market scheme.
        assertEquals("https://play.google.com/store/apps/details?id=com.jaltevel", rate.getDataString());
        activity.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Placeholder+Studio", more.getDataString());
    }

    @Test
    public void startSchedulesTheScareAndLeaves() {
        ScaryPicturePrank activity = Launch.start();
        // Picture position 2 maps to img_old_thumb. The sound is the default hal_scream, and Start
        // finishes the screen after scheduling a wake-up alarm for Scream.
        selectPicture(activity, 2);
        ShadowAlarmManager.ScheduledAlarm alarm = start(activity);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        Intent scare = scare(alarm);
        assertEquals(Scream.class.getName(), scare.getComponent().getClassName());
        assertEquals(R.drawable.img_old_thumb, scare.getIntExtra("IMAGE", 0));
        assertEquals(R.raw.hal_scream, scare.getIntExtra("SOUND", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyAsksToCheckOurAppOkOpensTheStoreCancelLeaves() {
        ScaryPicturePrank activity = Launch.start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Sending both down and up shows the dialog without finishing the screen.
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        press(latestDialog("check our App"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://search?q=pub:Placeholder+Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        // Calling onKeyDown directly opens the dialog again for the second check.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The neutral button is the one that leaves, finishing the activity.
        press(latestDialog("check our App"), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }
}
