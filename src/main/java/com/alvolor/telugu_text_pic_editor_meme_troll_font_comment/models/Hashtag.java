/*
 * Holds one hashtag's name; toString supplies it when hashtags are joined into a query.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

public class Hashtag {

    private final String name;

    public Hashtag(String name) {
        this.name = name;
    }

    /** The name without the leading '#'. */
    @Override
    public String toString() {
        return name;
    }
}
