/*
 * Holds one page's id, display name and logo URL read from the server's JSON, and loads its logo
 * image on request.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

import android.content.Context;

import com.alvolor.boilerplate.media.FileIconLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPageInfo {

    private final String id;
    private final String displayName;
    private final String logoUrl;

    /**
     * getString throws JSONException when any of the three keys is missing, so such an entry
     * yields no object.
     */
    public FacebookPageInfo(JSONObject json) throws JSONException {
        id = json.getString("id");
        displayName = json.getString("displayName");
        logoUrl = json.getString("logoUrl");
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The image is fetched from logoUrl and delivered to the listener.
     */
    public void getLogoImageAsync(Context context, FileIconLoader.OnFileIconLoaderListener listener) {
        FileIconLoader.loadAsync(logoUrl, listener);
    }

    /** The id, so that two pages never share a cached spinner row. */
    @Override
    public String toString() {
        return id;
    }
}
