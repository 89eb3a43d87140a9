/*
 * One shared instance, bound to the application context, reads and writes a private preferences
 * file. After setAsPremiumPurchased or setAsPurchasePremiumViewClosed,
 * shallShowPurchasePremiumView returns false from then on.
 */
package com.alvolor.boilerplate.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's premium purchases and whether the purchase banner was closed, kept on the device.
 */
public class UserRegistrationManager {

    private static final String PURCHASED_PREMIUM_TYPES = "purchasedPremiumTypes";
    private static final String PURCHASE_PREMIUM_VIEW_CLOSED = "purchasePremiumViewClosed";

    private static UserRegistrationManager instance;
    private final Context context;
    private final SharedPreferences preferences;

    private UserRegistrationManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("user_registration", Context.MODE_PRIVATE);
    }

    public static synchronized UserRegistrationManager getInstance(Context context) {
        // A new instance is made when none exists or the application context has changed. Holding
        // the application context keeps no activity alive.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserRegistrationManager(context.getApplicationContext());
        }
        return instance;
    }

    /** The banner shows while no premium is bought and it was never closed. */
    public boolean shallShowPurchasePremiumView() {
        return !preferences.getBoolean(PURCHASE_PREMIUM_VIEW_CLOSED, false)
                && preferences.getStringSet(PURCHASED_PREMIUM_TYPES, new HashSet<String>()).isEmpty();
    }

    public void setAsPurchasePremiumViewClosed() {
        preferences.edit().putBoolean(PURCHASE_PREMIUM_VIEW_CLOSED, true).apply();
    }

    public void setAsPremiumPurchased(String premiumType) {
        // The set from getStringSet must not be changed in place, so a copy is edited and written
        // back. Adding a type that is already there leaves the set as it was.
        Set<String> types = new HashSet<>(preferences.getStringSet(PURCHASED_PREMIUM_TYPES, new HashSet<String>()));
        types.add(premiumType);
        preferences.edit().putStringSet(PURCHASED_PREMIUM_TYPES, types).apply();
    }
}
