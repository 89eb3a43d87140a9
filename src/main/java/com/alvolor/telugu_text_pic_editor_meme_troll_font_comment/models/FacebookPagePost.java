package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FavoriteWorksManager;

import org.json.JSONException;
import org.json.JSONObject;

/** A post of one of the Facebook pages; the favorites calls take it as a trending work. */
public class FacebookPagePost extends TrendingWork {

    public FacebookPagePost(JSONObject json, FavoriteWorksManager favoriteWorksManager) throws JSONException {
        super(json, favoriteWorksManager);
    }
}
