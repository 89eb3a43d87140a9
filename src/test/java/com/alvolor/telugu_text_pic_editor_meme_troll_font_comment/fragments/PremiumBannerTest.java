/*
 * Checks the banner offering to remove ads for one year on the page posts screen. A purchase
 * answered unpaid keeps the banner, while a paid one or the close icon hides it on later starts
 * too. Its call link dials or copies the support number. Billing answers unpaid unless a test
 * calls answerPaidInTests(true), and AppTestCase sets it back after each test.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alvolor.boilerplate.utils.UserRegistrationManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.billing.GoogleInAppBilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PremiumBannerTest extends AppTestCase {

    @Test
    public void theBannerShowsOnAFirstStartAndAnUnpaidPurchaseLeavesIt() {
        startApp();
        assertEquals(View.VISIBLE, posts.llRemoveAdsForOneYear.getVisibility());
        posts.llRemoveAdsForOneYear.performClick();
        waitUntil(() -> "The purchase did not complete".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, posts.llRemoveAdsForOneYear.getVisibility());
        // The user is still offered premium after the failed purchase.
        assertTrue(UserRegistrationManager.getInstance(activity).shallShowPurchasePremiumView());
    }

    @Test
    public void aPaidPurchaseMakesTheUserPremiumAndHidesTheBannerForGood() {
        // Set first, so every billing answer in this test is paid.
        GoogleInAppBilling.answerPaidInTests(true);
        startApp();
        posts.llRemoveAdsForOneYear.performClick();
        waitUntil(() -> posts.llRemoveAdsForOneYear.getVisibility() == View.GONE);
        assertFalse(UserRegistrationManager.getInstance(activity).shallShowPurchasePremiumView());
        // A second start builds a new activity and fragments, yet the banner stays hidden.
        startApp();
        assertEquals(View.GONE, posts.llRemoveAdsForOneYear.getVisibility());
    }

    @Test
    public void aClosedBannerStaysClosedOnTheNextStart() {
        startApp();
        posts.llRemoveAdsForOneYear.findViewById(R.id.ivRemoveAdsForOneYearClose).performClick();
        // The close icon hides the banner at once, without waiting.
        assertEquals(View.GONE, posts.llRemoveAdsForOneYear.getVisibility());
        startApp();
        assertEquals(View.GONE, posts.llRemoveAdsForOneYear.getVisibility());
    }

    @Test
    public void theCallDialogDialsOrCopiesTheSupportNumber() {
        startApp();
        String number = activity.getString(R.string.primarySupportPhoneNumber);
        posts.llRemoveAdsForOneYear.findViewById(R.id.tvRemoveAdsForOneYearCall).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the dialog's string resource with its "@primarySupportNumber@"
        // placeholder replaced by the number.
        assertEquals(activity.getString(R.string.callUsDialogDescription).replace("@primarySupportNumber@", number), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, so the dial intent has been started before it is read.
        idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());

        posts.llRemoveAdsForOneYear.findViewById(R.id.tvRemoveAdsForOneYearCall).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitUntil(() -> "Phone Number copied to clipboard".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Neither button closes the banner.
        assertEquals(View.VISIBLE, posts.llRemoveAdsForOneYear.getVisibility());
    }
}
