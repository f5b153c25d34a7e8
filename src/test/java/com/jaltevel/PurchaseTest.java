/*
 * Robolectric tests of buying through the store that Launch.start() binds. Each purchase test
 * tries to buy sound 4 through the Buy dialog, then reads the status through SessionQuery. An
 * empty string means nothing was bought, and "purchased" means the purchase went through. The
 * tests cover an unpaid answer, a paid answer that survives a restart, a phone without a billing
 * service, and the service being stopped when the screen is destroyed.
 */
package com.jaltevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaltevel.database.SessionQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    private static void buySound4(ScaryPicturePrank activity) {
        // Position 3 is the fourth sound, a locked one, so selecting it raises the Buy dialog; its
        // positive button starts the purchase.
        ScaryPicturePrankTest.selectSound(activity, 3);
        ScaryPicturePrankTest.press(ScaryPicturePrankTest.latestDialog(ScaryPicturePrankTest.BUY), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void unpaidAnswerLeavesEverythingLocked() {
        ScaryPicturePrank activity = Launch.start();
        buySound4(activity);
        // The store answers CANCELED unless answerPaid was called, so no session is written.
        assertEquals("", new SessionQuery(activity).getStatus());
        ScaryPicturePrankTest.selectPicture(activity, 3);
        ScaryPicturePrankTest.latestDialog(ScaryPicturePrankTest.BUY);
        Intent scare = ScaryPicturePrankTest.scare(ScaryPicturePrankTest.start(activity));
        // With nothing bought, the locked picks do not stick: the sound stays hal_scream, and the
        // image extra is 0 rather than a drawable id.
        assertEquals(R.raw.hal_scream, scare.getIntExtra("SOUND", 0));
        assertEquals(0, scare.getIntExtra("IMAGE", -1));
    }

    @Test
    public void paidAnswerUnlocksSoundsAndPicturesAlsoAfterARestart() {
        ScaryPicturePrank activity = Launch.start();
        // Must come before the purchase, because the store reads its paid flag when it answers.
        Launch.store.answerPaid();
        buySound4(activity);
        assertEquals("purchased", new SessionQuery(activity).getStatus());

        // A fresh screen must still accept the locked sound and picture, which shows the unlock
        // outlives the first activity.
        ScaryPicturePrank restarted = Launch.start();
        ScaryPicturePrankTest.selectSound(restarted, 3);
        ScaryPicturePrankTest.selectPicture(restarted, 3);
        Intent scare = ScaryPicturePrankTest.scare(ScaryPicturePrankTest.start(restarted));
        assertEquals(R.raw.ghost, scare.getIntExtra("SOUND", 0));
        assertEquals(R.drawable.img_exorcis_thumb, scare.getIntExtra("IMAGE", 0));
    }

    @Test
    public void withoutABillingServiceNothingIsBought() {
        ScaryPicturePrank activity = Launch.startWithoutStore();
        // With no service bound, send() returns null, so billing reads as unsupported.
        assertFalse(BillingHelper.isBillingSupported());
        buySound4(activity);
        assertEquals("", new SessionQuery(activity).getStatus());
    }

    @Test
    public void purchaseRecordIsEmptyUntilASessionIsCreated() {
        SessionQuery session = new SessionQuery(Launch.start());
        assertEquals("", session.getStatus());
        session.createSession("purchased");
        assertEquals("purchased", session.getStatus());
    }

    @Test
    public void billingServiceIsStartedByTheScreenAndStoppedWhenItIsDestroyed() {
        ScaryPicturePrank activity = Launch.start();
        assertTrue(BillingHelper.isBillingSupported());
        // Destroying the screen must stop BillingService. stopService also clears mService, so
        // billing then reads as unsupported.
        activity.onDestroy();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(BillingService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(BillingHelper.isBillingSupported());
    }
}
