package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.fragments;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The README's start command runs this: it starts the app and prints what both screens show. */
public class AppStartTest extends AppTestCase {

    @Test
    public void bothScreensLoadFromTheServer() {
        startApp();
        System.out.println("Trending works: " + trending.tvHashtagsToFilter.getText() + " | " + trending.tvOrderByTypeAndFilterDateRange.getText() + " | " + trending.tvPagerInfo.getText());
        for (int i = 0; i < trending.trendingWorksToList.size(); i++) {
            System.out.println("  " + trending.trendingWorksToList.get(i).getId() + "  " + trending.trendingWorksToList.get(i).getImageUrl());
        }
        System.out.println("Facebook page posts: " + posts.tvPagerInfo.getText());
        for (int i = 0; i < posts.facebookPageInfoArrayAdapter.getCount(); i++) {
            System.out.println("  spinner: " + posts.facebookPageInfoArrayAdapter.getItem(i));
        }
        for (int i = 0; i < posts.facebookPagePostsToList.size(); i++) {
            System.out.println("  " + posts.facebookPagePostsToList.get(i).getId() + "  " + posts.facebookPagePostsToList.get(i).getImageUrl());
        }
        assertEquals("6 Items ", trending.tvPagerInfo.getText().toString());
        assertEquals(4, trending.trendingWorksToList.size());
        assertEquals("7 Items ", posts.tvPagerInfo.getText().toString());
        assertEquals(3, posts.facebookPageInfoArrayAdapter.getCount());
    }
}
