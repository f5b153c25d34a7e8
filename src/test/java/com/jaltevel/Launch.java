package com.jaltevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.StandInMarketBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The start: does the phone's part, starts the main screen and writes it to target/screen.png.
 * Run with {@code mvn -q test -Dtest=Launch}; the tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** The stand-in store that start() binds to the store's billing intent: unpaid until a test calls answerPaid(). */
    static StandInMarketBillingService store;

    /** Starts the main screen with the stand-in store bound. */
    static ScaryPicturePrank start() {
        store = new StandInMarketBillingService();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "MarketBillingService"), store);
        return startWithoutStore();
    }

    /** Starts the main screen on a phone that has no billing service; the phone creates the service it starts. */
    static ScaryPicturePrank startWithoutStore() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        ScaryPicturePrank activity = Robolectric.buildActivity(ScaryPicturePrank.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        try {
            Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        banner(activity);
        return activity;
    }

    /** Waits until Download has put its view into the banner slot, and returns that view. */
    static View banner(Activity activity) {
        ViewGroup slot = activity.findViewById(R.id.linearLayout1);
        for (int tries = 0; slot.getChildCount() == 0 && tries < 1000; tries++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return slot.getChildAt(0);
    }

    @Test
    public void launch() throws Exception {
        View screen = start().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
