/*
 * Holds one server work read from JSON, with a favorites count and a favorited flag that stay
 * settable after construction.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers.FavoriteWorksManager;

import org.json.JSONException;
import org.json.JSONObject;

/** A work as the server lists it, favorited when the local favorites hold its id. */
public class TrendingWork {

    private final String id;
    private final String imageUrl;
    private int numberOfFavorites;
    private boolean isAddedToFavorites;

    /**
     * Each key must be present and numberOfFavorites readable as an int, or JSONException is
     * thrown. The favorited flag is read once here from the local favorites, so later changes
     * there reach this object only through setIsAddedToFavorites.
     */
    public TrendingWork(JSONObject json, FavoriteWorksManager favoriteWorksManager) throws JSONException {
        id = json.getString("id");
        imageUrl = json.getString("imageUrl");
        numberOfFavorites = json.getInt("numberOfFavorites");
        isAddedToFavorites = favoriteWorksManager.getFavoriteWorkFromId(id) != null;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNumberOfFavorites() {
        return numberOfFavorites;
    }

    public void setNumberOfFavorites(int numberOfFavorites) {
        this.numberOfFavorites = numberOfFavorites;
    }

    public boolean isAddedToFavorites() {
        return isAddedToFavorites;
    }

    public void setIsAddedToFavorites(boolean isAddedToFavorites) {
        this.isAddedToFavorites = isAddedToFavorites;
    }
}
