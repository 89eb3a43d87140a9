/*
 * Starts the app against StubServer and prints each screen's pager text and listed works for
 * whoever reads the run. It then checks what both screens show once loaded: counts, grid span,
 * refresh button and spinner rows.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The README's start command runs this: it starts the app and prints what both screens show. */
public class AppStartTest extends AppTestCase {

    @Test
    public void bothScreensLoadFromTheServer() {
        startApp();
        // Printing comes before the asserts, so the output appears even when one fails.
        System.out.println("Trending works: " + trending.tvHashtagsToFilter.getText() + " | " + trending.tvOrderByTypeAndFilterDateRange.getText() + " | " + trending.tvPagerInfo.getText());
        for (int i = 0; i < trending.trendingWorksToList.size(); i++) {
            System.out.println("  " + trending.trendingWorksToList.get(i).getId() + "  " + trending.trendingWorksToList.get(i).getImageUrl());
        }
        System.out.println("Facebook page posts: " + posts.tvPagerInfo.getText());
        List<View> spinnerRows = new ArrayList<>();
        for (int i = 0; i < posts.facebookPageInfoArrayAdapter.getCount(); i++) {
            // Passing no convertView asks the adapter for a new row per position rather than a
            // reused one.
            spinnerRows.add(posts.facebookPageInfoArrayAdapter.getDropDownView(i, null, posts.spFacebookPageInfos));
            System.out.println("  spinner: " + ((TextView) spinnerRows.get(i).findViewById(R.id.tvDisplayName)).getText());
        }
        for (int i = 0; i < posts.facebookPagePostsToList.size(); i++) {
            System.out.println("  " + posts.facebookPagePostsToList.get(i).getId() + "  " + posts.facebookPagePostsToList.get(i).getImageUrl());
        }
        // The pager text counts 6 items while the list holds 4 works; the exact text, trailing
        // space included, must match.
        assertEquals("6 Items ", trending.tvPagerInfo.getText().toString());
        assertEquals(4, trending.trendingWorksToList.size());
        assertEquals("7 Items ", posts.tvPagerInfo.getText().toString());
        assertEquals(2, ((StaggeredGridLayoutManager) trending.rvTrendingWorks.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, trending.imgRefreshButton.getVisibility());
        // Row 0 is the "Show All Pages" entry, so the pages' rows start at 1.
        assertEquals(3, spinnerRows.size());
        assertEquals("Show All Pages", ((TextView) spinnerRows.get(0).findViewById(R.id.tvDisplayName)).getText().toString());
        assertEquals("Tollywood Trolls", ((TextView) spinnerRows.get(2).findViewById(R.id.tvDisplayName)).getText().toString());
        // Logos load asynchronously, so the test waits for row 1's image rather than asserting it
        // at once.
        waitUntil(() -> ((ImageView) spinnerRows.get(1).findViewById(R.id.imgLogo)).getDrawable() != null);
    }
}
