/*
 * Checks favorite toggles on both screens against StubServer. It covers each row's star and count,
 * the local favorites kept by FavoriteWorksManager, the toasts, and rows updated when a favorite
 * is removed. favoriteOf finds a row's favorite text, and waitForText waits for it because rows
 * appear and change asynchronously.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FavoriteWorksManager;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FavoriteWork;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FavoritesTest extends AppTestCase {

    static TextView favoriteOf(RecyclerView recyclerView, int position) {
        // findViewHolderForAdapterPosition is null for a row that is not laid out, so callers
        // outside waitForText need the row on screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvFavorite);
    }

    static void waitForText(RecyclerView recyclerView, int position, String text) {
        waitUntil(() -> recyclerView.findViewHolderForAdapterPosition(position) != null && favoriteOf(recyclerView, position).getText().toString().equals(text));
    }

    @Test
    public void favoritingAndUnfavoritingWorksUpdatesServerLocalFavoritesAndRows() {
        startApp();
        FavoriteWorksManager favorites = FavoriteWorksManager.getInstance(activity);
        RecyclerView list = trending.rvTrendingWorks;
        favoriteOf(list, 0).performClick();
        // "…" shows at once while the toggle's request is pending.
        assertEquals("…", favoriteOf(list, 0).getText().toString());
        // Work w1 goes from 5 favorites to 6, with a filled star.
        waitForText(list, 0, "★ 6");
        waitUntil(() -> favorites.getFavoriteWorkFromId("w1") != null && "Added to favorites".equals(ShadowToast.getTextOfLatestToast()));
        favoriteOf(list, 1).performClick();
        waitForText(list, 1, "★ 3");

        trending.imgRefreshButton.performClick();
        // After a reload the star is still filled, because each work read again from the server is
        // checked against the local favorites.
        waitForText(list, 0, "★ 6");
        favoriteOf(list, 0).performClick();
        waitForText(list, 0, "☆ 5");
        waitUntil(() -> favorites.getFavoriteWorkFromId("w1") == null);
        // w2 stays in the local favorites with the count of 3 it got when favorited.
        assertEquals(3, favorites.getFavoriteWorkFromId("w2").getNumberOfFavorites());
    }

    @Test
    public void aPostIsFavoritedAndUnfavoritedAsAWork() {
        startApp();
        RecyclerView list = posts.rvFacebookPagePosts;
        favoriteOf(list, 0).performClick();
        waitForText(list, 0, "★ 4");
        waitUntil(() -> FavoriteWorksManager.getInstance(activity).getFavoriteWorkFromId("p1") != null);
        favoriteOf(list, 0).performClick();
        waitForText(list, 0, "☆ 3");
        waitUntil(() -> FavoriteWorksManager.getInstance(activity).getFavoriteWorkFromId("p1") == null);
    }

    @Test
    public void aToggleTheServerRefusesShowsItsError() throws Exception {
        startApp();
        // This work id is unknown to the server, and the work is added at the top of the list so
        // its toggle fails with the server's error.
        JSONObject unknown = new JSONObject().put("id", "w404").put("imageUrl", trending.trendingWorksToList.get(0).getImageUrl()).put("numberOfFavorites", 0);
        trending.trendingWorksToList.add(0, new TrendingWork(unknown, FavoriteWorksManager.getInstance(activity)));
        trending.trendingWorksRecyclerAdapter.notifyDataSetChanged();
        waitForText(trending.rvTrendingWorks, 0, "☆ 0");
        favoriteOf(trending.rvTrendingWorks, 0).performClick();
        waitUntil(() -> "No work with id w404".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(FavoriteWorksManager.getInstance(activity).getFavoriteWorkFromId("w404"));
        assertEquals("☆ 0", favoriteOf(trending.rvTrendingWorks, 0).getText().toString());

        // With the server stopped the request fails, and the row goes back from "…" to its earlier
        // "☆ 3".
        server.stop();
        favoriteOf(posts.rvFacebookPagePosts, 0).performClick();
        assertEquals("…", favoriteOf(posts.rvFacebookPagePosts, 0).getText().toString());
        waitForText(posts.rvFacebookPagePosts, 0, "☆ 3");
    }

    @Test
    public void aRemovedFavoriteUpdatesItsRowOnBothScreens() {
        startApp();
        favoriteOf(trending.rvTrendingWorks, 0).performClick();
        favoriteOf(posts.rvFacebookPagePosts, 0).performClick();
        waitForText(trending.rvTrendingWorks, 0, "★ 6");
        waitForText(posts.rvFacebookPagePosts, 0, "★ 4");
        // The count shown comes from the FavoriteWork passed in, here 9 and 8, and the rows change
        // without waiting.
        activity.onFavoriteWorkRemoved(new FavoriteWork("w1", 9), true);
        activity.onFavoriteWorkRemoved(new FavoriteWork("p1", 8), true);
        assertEquals("☆ 9", favoriteOf(trending.rvTrendingWorks, 0).getText().toString());
        assertEquals("☆ 8", favoriteOf(posts.rvFacebookPagePosts, 0).getText().toString());
    }
}
