/*
 * One shared instance, bound to the application context, loads Facebook page posts from the server
 * in pages through the base paging class. The first request names one page, or all pages, and asks
 * for page 1. getNextPageFromServer asks the base class for the next page. Each parsed post is
 * built with the favorite works manager, and each response's "pages" array replaces the list of
 * known pages.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers;

import android.content.Context;
import android.net.Uri;

import com.alvolor.boilerplate.utils.FbbApi;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPageInfo;
import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.FacebookPagePost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class FacebookPagePostsManager extends PagedWorksManager<FacebookPagePost> {

    /**
     * Its default methods turn the base class's page callbacks into the post-named ones, so
     * implementers only write the latter.
     */
    public interface GetAllFacebookPagePostsListener extends PageListener<FacebookPagePost> {
        void onGetAllFacebookPagePostsSuccessful(ArrayList<FacebookPagePost> newFacebookPagePosts, int totalNumberOfRows, int totalNumberOfPages);
        void onGetAllFacebookPagePostsError(String error);

        @Override
        default void onPageLoaded(ArrayList<FacebookPagePost> works, int totalNumberOfRows, int totalNumberOfPages) {
            onGetAllFacebookPagePostsSuccessful(works, totalNumberOfRows, totalNumberOfPages);
        }

        @Override
        default void onPageError(String errorMessage) {
            onGetAllFacebookPagePostsError(errorMessage);
        }
    }

    private static FacebookPagePostsManager instance;
    private final ArrayList<FacebookPageInfo> facebookPageInfos = new ArrayList<>();

    private FacebookPagePostsManager(Context context) {
        super(context);
    }

    public static synchronized FacebookPagePostsManager getInstance(Context context) {
        // Rebuilt when the application context differs from the one the instance holds.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FacebookPagePostsManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Posts of the given page, or of all pages when it is null. */
    public FbbApi.ExecuteApiRequestAsyncTask getAllFacebookPagePostsFromServer(FacebookPageInfo facebookPageInfo, GetAllFacebookPagePostsListener listener) {
        // A null page sends an empty pageId, as in "facebook-page-posts?pageId=". An id is
        // URL-encoded, so characters such as & stay inside the value.
        String pageId = facebookPageInfo == null ? "" : Uri.encode(facebookPageInfo.getId());
        return loadPage("facebook-page-posts?pageId=" + pageId, 1, listener);
    }

    public FbbApi.ExecuteApiRequestAsyncTask getNextPageFromServer(GetAllFacebookPagePostsListener listener) {
        return loadNextPage(listener);
    }

    public ArrayList<FacebookPagePost> getFacebookPagePostsInCache() {
        // Returns the base class's cache list itself, not a copy.
        return worksInCache;
    }

    /** The pages the server last reported. */
    public ArrayList<FacebookPageInfo> getFacebookPageInfos() {
        // The live list is returned; the next readPageExtras clears and refills it in place.
        return facebookPageInfos;
    }

    @Override
    protected FacebookPagePost parseWork(JSONObject json) throws JSONException {
        return new FacebookPagePost(json, FavoriteWorksManager.getInstance(context));
    }

    @Override
    protected void readPageExtras(JSONObject response) throws JSONException {
        // A response without "pages" makes getJSONArray throw before the old list is cleared, so
        // the old pages stay.
        JSONArray pages = response.getJSONArray("pages");
        facebookPageInfos.clear();
        for (int i = 0; i < pages.length(); i++) {
            facebookPageInfos.add(new FacebookPageInfo(pages.getJSONObject(i)));
        }
    }
}
