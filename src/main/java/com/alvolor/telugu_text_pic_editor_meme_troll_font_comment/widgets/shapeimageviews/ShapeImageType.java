/*
 * Defines four shape kinds with a case-insensitive lookup from text and a drawable resource id for
 * each kind's thumbnail.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.widgets.shapeimageviews;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.R;

public enum ShapeImageType {
    CIRCLE,
    HEART,
    STAR,
    DIAMOND;

    @Override
    public String toString() {
        return name().toUpperCase();
    }

    /**
     * An instance method, so a caller needs some constant to call it on; the input is uppercased
     * first, so "star" yields STAR, any unmatched text yields null, and a null value throws
     * NullPointerException.
     */
    public ShapeImageType from(String value) {
        ShapeImageType ret = null;
        switch (value.toUpperCase()) {
            case "CIRCLE":
                ret = CIRCLE;
                break;
            case "HEART":
                ret = HEART;
                break;
            case "STAR":
                ret = STAR;
                break;
            case "DIAMOND":
                ret = DIAMOND;
                break;
        }
        return ret;
    }

    public int getThumbnailResource() {
        // Every constant has its own case below, so this 0 is not returned for any of the four.
        int ret = 0;
        switch (this) {
            case CIRCLE:
                ret = R.drawable.ic_text_color_black;
                break;
            case HEART:
                ret = R.drawable.ic_close_black;
                break;
            case STAR:
                ret = R.drawable.ic_delete_black;
                break;
            case DIAMOND:
                ret = R.drawable.ic_arrow_bottom_black;
                break;
        }
        return ret;
    }
}
