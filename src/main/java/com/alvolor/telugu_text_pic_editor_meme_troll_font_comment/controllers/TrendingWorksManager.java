/*
 * Builds the trending-works query from the filter choices and hands it to the shared paging in
 * PagedWorksManager, which caches the parsed works. One instance is kept per application context.
 * getNextPageFromServer continues whichever query getAllTrendingWorksFromServer last loaded
 * successfully. Each work is built against the local favorites, so it knows whether it is already
 * favorited.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.Hashtag;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class TrendingWorksManager extends PagedWorksManager<TrendingWork> {

    /**
     * Its days value goes into the query's "days" parameter, and its friendly name is what users
     * see.
     */
    public enum FilterDateRange {
        WEEK(7, "Last Week"),
        MONTH(30, "Last Month"),
        YEAR(365, "Last Year");

        private final int days;
        private final String friendlyName;

        FilterDateRange(int days, String friendlyName) {
            this.days = days;
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        /** The friendly name, as the filter dialog lists it. */
        @Override
        public String toString() {
            return friendlyName;
        }
    }

    /**
     * The constant's name(), not its friendly name, is sent as "orderBy", so renaming a constant
     * changes what the server receives.
     */
    public enum OrderByType {
        LATEST_FIRST("Latest First"),
        OLDEST_FIRST("Oldest First"),
        MOST_FAVORITED("Most Favorited");

        private final String friendlyName;

        OrderByType(String friendlyName) {
            this.friendlyName = friendlyName;
        }

        public String getFriendlyName() {
            return friendlyName;
        }

        /** The friendly name, as the filter dialog lists it. */
        @Override
        public String toString() {
            return friendlyName;
        }
    }

    /**
     * Forwards the generic page callbacks to the two named methods, so an implementer writes only
     * those.
     */
    public interface GetAllTrendingWorksListener extends PageListener<TrendingWork> {
        void onGetAllTrendingWorksSuccessful(ArrayList<TrendingWork> newTrendingWorks, int totalNumberOfRows, int totalNumberOfPages);
        void onGetAllTrendingWorksError(String errorMessage);

        @Override
        default void onPageLoaded(ArrayList<TrendingWork> works, int totalNumberOfRows, int totalNumberOfPages) {
            onGetAllTrendingWorksSuccessful(works, totalNumberOfRows, totalNumberOfPages);
        }

        @Override
        default void onPageError(String errorMessage) {
            onGetAllTrendingWorksError(errorMessage);
        }
    }

    private static TrendingWorksManager instance;

    private TrendingWorksManager(Context context) {
        super(context);
    }

    /**
     * A new instance, with an empty cache, replaces the old one whenever the application context
     * differs from the one it was built with.
     */
    public static synchronized TrendingWorksManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TrendingWorksManager(context.getApplicationContext());
        }
        return instance;
    }

    public FbbApi.ExecuteApiRequestAsyncTask getAllTrendingWorksFromServer(ArrayList<Hashtag> hashtags, FilterDateRange filterDateRange, OrderByType orderByType, boolean showOnlyVerifiedPosts, GetAllTrendingWorksListener listener) {
        // Hashtags are joined by their toString and encoded as one value. For example, telugu and
        // memes with WEEK, LATEST_FIRST and false give
        // "trending-works?hashtags=telugu%2Cmemes&days=7&orderBy=LATEST_FIRST&verifiedOnly=false",
        // and loadPage then adds "&page=1".
        String query = "trending-works?hashtags=" + Uri.encode(TextUtils.join(",", hashtags)) + "&days=" + filterDateRange.days
                + "&orderBy=" + orderByType.name() + "&verifiedOnly=" + showOnlyVerifiedPosts;
        return loadPage(query, 1, listener);
    }

    public FbbApi.ExecuteApiRequestAsyncTask getNextPageFromServer(GetAllTrendingWorksListener listener) {
        return loadNextPage(listener);
    }

    /**
     * Returns the cache list itself, so changes made through it change the cache.
     */
    public ArrayList<TrendingWork> getTrendingWorksInCache() {
        return worksInCache;
    }

    /**
     * Each work looks up its id in the local favorites as it is built.
     */
    @Override
    protected TrendingWork parseWork(JSONObject json) throws JSONException {
        return new TrendingWork(json, FavoriteWorksManager.getInstance(context));
    }
}
