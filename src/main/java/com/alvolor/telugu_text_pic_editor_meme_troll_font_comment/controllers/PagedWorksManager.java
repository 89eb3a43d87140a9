/*
 * Fetches one server query a page at a time through FbbApi and keeps the works of every page read
 * so far in worksInCache. loadPage is the one request path. A subclass turns each item into a work
 * with parseWork and may read more fields in readPageExtras. The cache and the remembered query,
 * page and page count change only when all of that parsing succeeds. loadNextPage and hasNextPage
 * work from that remembered state, so a loadPage call must have succeeded before loadNextPage is
 * called.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers;

import android.content.Context;

import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.TrendingWork;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * What both list managers share: one query read from the server page by page, and the works of
 * the pages read so far.
 */
public abstract class PagedWorksManager<W extends TrendingWork> {

    public interface PageListener<W> {
        void onPageLoaded(ArrayList<W> works, int totalNumberOfRows, int totalNumberOfPages);
        void onPageError(String errorMessage);
    }

    protected final Context context;
    protected final ArrayList<W> worksInCache = new ArrayList<>();
    private String currentQuery;
    private int currentPage;
    private int totalNumberOfPages;

    protected PagedWorksManager(Context context) {
        this.context = context;
    }

    /** Page one of a query replaces the cache; a later page is appended to it. */
    protected FbbApi.ExecuteApiRequestAsyncTask loadPage(final String query, final int page, final PageListener<W> listener) {
        // The page number is appended as "&page=", so the query must already carry its "?" and
        // parameters; for example "trending-works?days=7" becomes "trending-works?days=7&page=2".
        return FbbApi.executeApiRequest(context, "GET", query + "&page=" + page, new FbbApi.ApiRequestListener() {
            @Override
            public void onApiRequestSuccessful(JSONObject response) {
                ArrayList<W> works = new ArrayList<>();
                // Every item is parsed into a local list first. A JSONException in any item or in
                // the extras therefore reports an error and leaves the cache and paging state as
                // they were.
                try {
                    JSONArray items = response.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        works.add(parseWork(items.getJSONObject(i)));
                    }
                    readPageExtras(response);
                } catch (JSONException e) {
                    listener.onPageError(e.getMessage());
                    return;
                }
                if (page == 1) {
                    worksInCache.clear();
                }
                worksInCache.addAll(works);
                currentQuery = query;
                currentPage = page;
                // optInt gives 0 when the field is absent, which makes hasNextPage false.
                totalNumberOfPages = response.optInt("totalNumberOfPages");
                // The listener receives only this page's works, while the cache holds all pages
                // read so far.
                listener.onPageLoaded(works, response.optInt("totalNumberOfRows"), totalNumberOfPages);
            }

            @Override
            public void onApiRequestError(String errorMessage) {
                listener.onPageError(errorMessage);
            }
        });
    }

    protected FbbApi.ExecuteApiRequestAsyncTask loadNextPage(PageListener<W> listener) {
        return loadPage(currentQuery, currentPage + 1, listener);
    }

    public boolean hasNextPage() {
        // For example, after page 2 of 3 this is true, and after page 3 it is false.
        return currentPage < totalNumberOfPages;
    }

    protected abstract W parseWork(JSONObject json) throws JSONException;

    /** Reads what a page's answer holds beside its works. */
    protected void readPageExtras(JSONObject response) throws JSONException {
    }
}
