/*
 * Gives each Robolectric test a running StubServer and a started app. The server starts before
 * each test on the port of the apiBaseUrl string resource. After each test the server stops and
 * billing is set back to answering unpaid. startApp builds MainActivity, keeps its two fragments
 * and waits until both show a loaded first page, and the static helpers drive the main looper
 * while requests run.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.billing.GoogleInAppBilling;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in on the port of the apiBaseUrl setting, and the app from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Replaced when a test calls startServer again, so stopServer stops the last one started.
     */
    StubServer server;
    MainActivity activity;
    TrendingWorksFragment trending;
    FacebookPagePostsFragment posts;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.apiBaseUrl)).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
        GoogleInAppBilling.answerPaidInTests(false);
    }

    /** Starts the app and waits until both screens have loaded their first page. */
    void startApp() {
        // setup() takes the activity through create, start, resume and visible, so its fragments
        // exist; a second call in one test replaces all three fields.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        trending = activity.trendingWorksFragment;
        posts = activity.facebookPagePostsFragment;
        // The null checks come first because the pager views may not exist yet when polling
        // starts.
        waitUntil(() -> trending.tvPagerInfo != null && posts.tvPagerInfo != null && loaded(trending.swipeRefreshLayout.isRefreshing(), trending.tvPagerInfo.getText()) && loaded(posts.swipeRefreshLayout.isRefreshing(), posts.tvPagerInfo.getText()));
    }

    /**
     * An empty pager text means no page has been shown yet, even once refreshing has stopped.
     */
    static boolean loaded(boolean refreshing, CharSequence pagerInfo) {
        return !refreshing && pagerInfo.length() > 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms. Each pass advances the main looper's clock by 20 ms so posted callbacks
     * run, and sleeps 20 ms of real time so work off the main thread can progress. After 10 s of
     * wall time it fails with an AssertionError.
     */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** What a pull on the list does: the swipe layout's refresh listener runs. */
    static void swipe(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        // The listener is private to SwipeRefreshLayout, so reflection reads it. Refreshing is set
        // first, as a real pull shows the spinner before the listener runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /** Tapping a list's first row opens that work's image. */
    void assertTappingTheFirstRowOpens(RecyclerView list, String imageUrl) {
        list.getChildAt(0).performClick();
        // Returns the next started intent, or null if the click started none.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(imageUrl, intent.getDataString());
    }
}
