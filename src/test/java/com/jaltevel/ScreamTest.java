/*
 * Robolectric test of the scare screen. It sets up the main screen, chooses sound 1 and picture 2,
 * and mutes the music stream. It then builds Scream from the Intent that Start's alarm would fire.
 * It checks that the picture shows with one animation, a banner is added, the music stream is
 * raised to its maximum, the chosen sound plays, and pausing releases the player.
 */
package com.jaltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreamTest {

    @Test
    public void theAlarmShowsThePictureShakingAtFullVolumeWithTheSoundReleasedOnPause() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every created player; the last one belongs to Scream, which is built last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ScaryPicturePrank prank = Launch.start();
        ScaryPicturePrankTest.selectSound(prank, 1);
        ScaryPicturePrankTest.selectPicture(prank, 2);
        AudioManager audio = (AudioManager) prank.getSystemService(Context.AUDIO_SERVICE);
        // Volume is set to 0 first, so reaching the maximum shows that Scream raised it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        ActivityController<Scream> scream = Robolectric.buildActivity(Scream.class,
                ScaryPicturePrankTest.scare(ScaryPicturePrankTest.start(prank))).setup();
        ImageView picture = scream.get().findViewById(R.id.selected_img);
        assertEquals(R.drawable.img_old_thumb, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(1, shadowOf(picture).getAnimations().size());
        assertNotNull(Launch.banner(scream.get()));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        ShadowMediaPlayer sound = players.get(players.size() - 1);
        assertEquals(R.raw.psycho_scream, sound.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
        scream.pause();
        // END is the state after release(), so pausing must release the player, not just stop it.
        assertEquals(ShadowMediaPlayer.State.END, sound.getState());
    }
}
