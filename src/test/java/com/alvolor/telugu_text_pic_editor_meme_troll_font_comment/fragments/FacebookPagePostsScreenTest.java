/*
 * Drives the page posts screen against StubServer. It covers choosing pages in the spinner, racing
 * two choices, refreshing, loading the next page, recovering from an error row, hiding the filter
 * bar on scroll, and refilling the list from cache. waitForPosts waits for an exact pager text
 * with no refresh showing.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FacebookPagePostsScreenTest extends AppTestCase {

    private void waitForPosts(String pagerInfo) {
        waitUntil(() -> !posts.swipeRefreshLayout.isRefreshing() && posts.tvPagerInfo.getText().toString().equals(pagerInfo));
    }

    @Test
    public void choosingAPageShowsOnlyItsPosts() {
        startApp();
        // Selected without animation; position 1 gives 4 posts, position 2 gives 3, and position 0
        // lists all 7 together.
        posts.spFacebookPageInfos.setSelection(1, false);
        waitForPosts("4 Items ");
        posts.spFacebookPageInfos.setSelection(2, false);
        waitForPosts("3 Items ");
        assertEquals("p2", posts.facebookPagePostsToList.get(0).getId());
        posts.spFacebookPageInfos.setSelection(0, false);
        waitForPosts("7 Items ");

        // A second choice while the first still loads: only the second's posts are listed.
        AdapterView.OnItemSelectedListener choose = posts.spFacebookPageInfos.getOnItemSelectedListener();
        // The listener is called directly so that the second request starts before the first has
        // finished; each task is captured right after its call.
        choose.onItemSelected(posts.spFacebookPageInfos, null, 1, 1);
        AsyncTask<?, ?, ?> first = posts.currentExecuteApiRequestAsyncTask;
        choose.onItemSelected(posts.spFacebookPageInfos, null, 2, 2);
        AsyncTask<?, ?, ?> second = posts.currentExecuteApiRequestAsyncTask;
        // Once both have finished, the first's answer has arrived too, yet the screen must show
        // the second choice's 3 posts.
        waitUntil(() -> first.getStatus() == AsyncTask.Status.FINISHED && second.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("3 Items ", posts.tvPagerInfo.getText().toString());
        assertEquals(3, posts.facebookPagePostsToList.size());
    }

    @Test
    public void refreshNextPageAndErrorRowReload() throws Exception {
        startApp();
        posts.imgRefreshButton.performClick();
        assertTrue(posts.swipeRefreshLayout.isRefreshing());
        waitForPosts("7 Items ");
        swipe(posts.swipeRefreshLayout);
        waitForPosts("7 Items ");
        // A large scroll reaches the list's end, which must load the next page until all 7 posts
        // are listed.
        posts.rvFacebookPagePosts.scrollBy(0, 5000);
        waitUntil(() -> posts.facebookPagePostsToList.size() == 7 && !posts.facebookPagePostsRecyclerAdapter.isInLoadingMode());

        server.stop();
        posts.imgRefreshButton.performClick();
        // With the server down, the list is left holding a single error row.
        waitUntil(() -> posts.facebookPagePostsRecyclerAdapter.isInErrorMode() && posts.rvFacebookPagePosts.getChildCount() == 1);
        // Starts a new server on the same port; tapping the error text then reloads the first
        // page.
        startServer();
        posts.rvFacebookPagePosts.getChildAt(0).findViewById(R.id.tvError).performClick();
        waitForPosts("7 Items ");
    }

    @Test
    public void scrollingDownHidesTheFilterBarAndUpShowsIt() {
        startApp();
        // The list must be taller than its view before scrolling can move it.
        waitUntil(() -> posts.rvFacebookPagePosts.canScrollVertically(1));
        posts.rvFacebookPagePosts.scrollBy(0, 60);
        posts.rvFacebookPagePosts.scrollBy(0, -50);
        waitUntil(() -> posts.llFacebookPageInfosFilterContainer.getVisibility() == View.VISIBLE);
        posts.rvFacebookPagePosts.scrollBy(0, 30);
        posts.rvFacebookPagePosts.scrollBy(0, 50);
        waitUntil(() -> posts.llFacebookPageInfosFilterContainer.getVisibility() == View.GONE);
    }

    @Test
    public void tappingAPostOpensItsImageAndTheCacheRefillsTheList() {
        startApp();
        assertTappingTheFirstRowOpens(posts.rvFacebookPagePosts, posts.facebookPagePostsToList.get(0).getImageUrl());
        posts.facebookPagePostsToList.clear();
        // Rebuilds the cleared list from the manager's cache, whose size it must then match.
        posts.loadCurrentFacebookPagePostsFromCacheIfNecessary(1, false);
        assertEquals(posts.facebookPagePostsManager.getFacebookPagePostsInCache().size(), posts.facebookPagePostsToList.size());
    }
}
