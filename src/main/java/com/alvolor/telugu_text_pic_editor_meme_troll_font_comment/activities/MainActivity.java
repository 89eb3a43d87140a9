/*
 * Hosts a two-page pager, trending works at position 0 and Facebook page posts at 1, and is the
 * listener both fragments report to. A selection opens the work's image URL in a viewer, and a
 * removed favorite is refreshed in both lists. Purchases go through the billing object created in
 * onCreate. A completed or pending purchase is granted by recording it, consuming it and hiding
 * the posts screen's purchase area.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alvolor.boilerplate.utils.FbbUtils;
import com.alvolor.boilerplate.utils.UserRegistrationManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments.FacebookPagePostsFragment;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments.TrendingWorksFragment;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPagePost;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.RemoveDefaultWatermarkType;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import stubs.billing.GoogleInAppBilling;

/** The start: the trending works and the Facebook page posts, side by side in a pager. */
public class MainActivity extends FragmentActivity implements TrendingWorksFragment.TrendingWorksFragmentListener, FacebookPagePostsFragment.FacebookPagePostsFragmentListener {

    public TrendingWorksFragment trendingWorksFragment;
    public FacebookPagePostsFragment facebookPagePostsFragment;
    /**
     * Set in onCreate, which must run before the purchase methods use it.
     */
    GoogleInAppBilling googleInAppBilling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        googleInAppBilling = new GoogleInAppBilling();
        // Both fragments are made once here and kept. getItem hands the pager these same
        // instances, and the other methods reach them directly.
        trendingWorksFragment = TrendingWorksFragment.newInstance(0);
        facebookPagePostsFragment = FacebookPagePostsFragment.newInstance(1);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 gives the posts fragment; with a count of 2, that is
                // only position 1.
                return position == 0 ? trendingWorksFragment : facebookPagePostsFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
    }

    @Override
    public void onTrendingWorkSelected(TrendingWork trendingWork) {
        // The image URL is opened with ACTION_VIEW, so whichever app handles that address shows
        // it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(trendingWork.getImageUrl())));
    }

    @Override
    public void onFacebookPagePostSelected(FacebookPagePost facebookPagePost) {
        // A post is a trending work, so it takes the same path.
        onTrendingWorkSelected(facebookPagePost);
    }

    @Override
    public void onFavoriteWorkAdded(FavoriteWork favoriteWork) {
        FbbUtils.showShortToast(this, "Added to favorites");
    }

    @Override
    public void onFavoriteWorkRemoved(FavoriteWork favoriteWork, boolean fromVault) {
        // The removed favorite may be shown in either list, so both are updated.
        trendingWorksFragment.updateTrendingWorkFavoriteInfoInRecyclerView(favoriteWork);
        facebookPagePostsFragment.updateFacebookPagePostFavoriteInfoInRecyclerView(favoriteWork);
    }

    public void showBuyPremiumViaGoogleInAppBilling(RemoveDefaultWatermarkType removeDefaultWatermarkType) {
        // The enum constant's name serves as the product id.
        googleInAppBilling.launchPurchaseFlow(removeDefaultWatermarkType.name(), new GoogleInAppBilling.PurchaseListener() {
            @Override
            public void onPurchaseCompleted(String productId) {
                grantPremium(productId);
            }

            @Override
            public void onPurchaseNotCompleted(String productId) {
                FbbUtils.showShortToast(MainActivity.this, "The purchase did not complete");
            }
        });
    }

    /** Grants what was paid for but not yet granted, as after a purchase interrupted midway. */
    public void checkForPendingConsumablesInGoogleInAppBilling() {
        // Each unconsumed purchase goes through the same grant as a fresh one.
        for (String productId : googleInAppBilling.getUnconsumedPurchases()) {
            grantPremium(productId);
        }
    }

    private void grantPremium(String productId) {
        // Recording the product id as a purchased type makes shallShowPurchasePremiumView return
        // false from now on.
        UserRegistrationManager.getInstance(this).setAsPremiumPurchased(productId);
        googleInAppBilling.consume(productId);
        facebookPagePostsFragment.hidePurchasePremiumArea();
        FbbUtils.showShortToast(this, "Thank you! Premium is active");
    }
}
