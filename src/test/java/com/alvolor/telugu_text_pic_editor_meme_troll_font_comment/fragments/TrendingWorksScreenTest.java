/*
 * Robolectric screen tests for the trending works list: each test starts the app, drives the
 * fragment's views, filter dialog and list, waits for the asynchronous load to settle, then checks
 * the shown text and the list contents. One helper opens the filter dialog and returns its
 * AlertDialog; the other waits until refreshing stops and the pager text matches. Tests that stop
 * and restart the server check how a failed load is shown and retried.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.TrendingWorksManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TrendingWorksScreenTest extends AppTestCase {

    private AlertDialog openFilterDialog(View opener) {
        // A dialog dismissed earlier may still be registered under this tag; without this wait,
        // the check below could pass at once and return the old dialog.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_select_filter") == null);
        opener.performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("fragment_select_filter") != null);
        // The dialog is cast to AlertDialog so tests can press its positive and negative buttons.
        return (AlertDialog) ((SelectFilterFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_select_filter")).getDialog();
    }

    private void waitForTrending(String pagerInfo) {
        // The pager text alone is not enough, because a reload often ends with the same text it
        // started with, such as "6 Items ".
        waitUntil(() -> !trending.swipeRefreshLayout.isRefreshing() && trending.tvPagerInfo.getText().toString().equals(pagerInfo));
    }

    @Test
    public void filterOkReloadsWithTheChosenCriteriaAndCancelChangesNothing() {
        startApp();
        AlertDialog dialog = openFilterDialog(trending.tvHashtagsToFilter);
        ((EditText) dialog.findViewById(R.id.etHashtags)).setText("#funny cinema");
        ((Spinner) dialog.findViewById(R.id.spFilterDateRange)).setSelection(TrendingWorksManager.FilterDateRange.YEAR.ordinal());
        ((Spinner) dialog.findViewById(R.id.spOrderByType)).setSelection(TrendingWorksManager.OrderByType.MOST_FAVORITED.ordinal());
        ((CheckBox) dialog.findViewById(R.id.cbShowOnlyVerifiedPosts)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForTrending("7 Items ");
        // Words are shown with a leading # each, so "cinema" becomes "#cinema" and "#funny" is not
        // doubled.
        assertEquals("#funny #cinema", trending.tvHashtagsToFilter.getText().toString());
        assertEquals("Most Favorited, Last Year", trending.tvOrderByTypeAndFilterDateRange.getText().toString());
        assertEquals("w3", trending.trendingWorksToList.get(0).getId());

        // Each of these views must reopen the dialog filled with the saved criteria, and Cancel
        // must start no reload and keep the label.
        for (View opener : new View[] {trending.tvOrderByTypeAndFilterDateRange, trending.tvPagerInfo, trending.imgFilterAreaSearchIcon}) {
            dialog = openFilterDialog(opener);
            assertEquals("#funny #cinema", ((EditText) dialog.findViewById(R.id.etHashtags)).getText().toString());
            // The spinner's items are the enum constants themselves, so the selected item compares
            // equal to YEAR.
            assertEquals(TrendingWorksManager.FilterDateRange.YEAR, ((Spinner) dialog.findViewById(R.id.spFilterDateRange)).getSelectedItem());
            assertFalse(((CheckBox) dialog.findViewById(R.id.cbShowOnlyVerifiedPosts)).isChecked());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(trending.swipeRefreshLayout.isRefreshing());
            assertEquals("Most Favorited, Last Year", trending.tvOrderByTypeAndFilterDateRange.getText().toString());
        }
    }

    @Test
    public void refreshButtonAndSwipeReloadPageOne() throws Exception {
        startApp();
        trending.imgRefreshButton.performClick();
        assertTrue(trending.swipeRefreshLayout.isRefreshing());
        assertEquals(View.INVISIBLE, trending.imgRefreshButton.getVisibility());
        waitForTrending("6 Items ");
        swipe(trending.swipeRefreshLayout);
        // The swipe clears the list before the reload finishes.
        assertTrue(trending.trendingWorksToList.isEmpty());
        waitForTrending("6 Items ");
        // Page one holds 4 of the 6 rows.
        assertEquals(4, trending.trendingWorksToList.size());
        assertEquals(View.VISIBLE, trending.imgRefreshButton.getVisibility());
    }

    @Test
    public void bottomLoadsTheNextPageAndAFailedPageToasts() throws Exception {
        startApp();
        server.stop();
        trending.rvTrendingWorks.scrollBy(0, 5000);
        // String.valueOf turns a missing toast into "null", so startsWith does not throw before
        // the first toast appears.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error loading next page data : "));
        startServer();
        // Scrolling up a little first makes the next scroll reach the bottom again and ask for the
        // page once more.
        trending.rvTrendingWorks.scrollBy(0, -100);
        trending.rvTrendingWorks.scrollBy(0, 5000);
        // 6 rows means both pages loaded, and loading mode must be off before hasNextPage is
        // checked.
        waitUntil(() -> trending.trendingWorksToList.size() == 6 && !trending.trendingWorksRecyclerAdapter.isInLoadingMode());
        assertFalse(trending.trendingWorksManager.hasNextPage());
    }

    @Test
    public void loadErrorShowsTheErrorRowAndTappingItLoadsAgain() throws Exception {
        startApp();
        server.stop();
        trending.imgRefreshButton.performClick();
        // With the server stopped, the list shows only the error row.
        waitUntil(() -> trending.trendingWorksRecyclerAdapter.isInErrorMode() && trending.rvTrendingWorks.getChildCount() == 1);
        View errorView = trending.rvTrendingWorks.getChildAt(0).findViewById(R.id.tvError);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        startServer();
        errorView.performClick();
        waitForTrending("6 Items ");
        assertFalse(trending.trendingWorksRecyclerAdapter.isInErrorMode());
    }

    @Test
    public void tappingAWorkOpensItsImage() {
        startApp();
        assertTappingTheFirstRowOpens(trending.rvTrendingWorks, trending.trendingWorksToList.get(0).getImageUrl());
    }

    @Test
    public void loadFromCacheRefillsWhenForcedOrWhenSizesDiffer() {
        startApp();
        // The list now has one row fewer than the cache, so the next call refills it even though
        // it is not forced.
        trending.trendingWorksToList.remove(0);
        trending.loadCurrentTrendingWorksFromCacheIfNecessary(2, false);
        assertEquals(4, trending.trendingWorksToList.size());
        // The size stays the same, so an unforced call keeps this changed list and only the forced
        // call restores w1.
        trending.trendingWorksToList.set(0, trending.trendingWorksToList.get(1));
        trending.loadCurrentTrendingWorksFromCacheIfNecessary(0, false);
        assertEquals("w2", trending.trendingWorksToList.get(0).getId());
        trending.loadCurrentTrendingWorksFromCacheIfNecessary(0, true);
        assertEquals("w1", trending.trendingWorksToList.get(0).getId());
    }
}
