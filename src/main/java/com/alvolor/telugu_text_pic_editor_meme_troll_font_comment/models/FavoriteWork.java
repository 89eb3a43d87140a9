package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

/** A work kept in the local favorites, found by the id of the work it was made from. */
public class FavoriteWork {

    private final String id;
    private int numberOfFavorites;

    public FavoriteWork(String id, int numberOfFavorites) {
        this.id = id;
        this.numberOfFavorites = numberOfFavorites;
    }

    public String getId() {
        return id;
    }

    public int getNumberOfFavorites() {
        return numberOfFavorites;
    }

    public void setNumberOfFavorites(int numberOfFavorites) {
        this.numberOfFavorites = numberOfFavorites;
    }
}
