/*
 * Small helpers that act through a Context: a short toast, the support number from resources, the
 * dialer and the clipboard.
 */
package com.alvolor.boilerplate.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alvolor.boilerplate.R;

public class FbbUtils {

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getPrimarySupportPhoneNumber(Context context) {
        return context.getString(R.string.primarySupportPhoneNumber);
    }

    /** Opens the dialer with the number filled in. */
    public static void callToPhoneNo(Context context, String phoneNo) {
        // ACTION_DIAL only puts the number in the dialer; the user still places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    public static void setClipboardData(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
