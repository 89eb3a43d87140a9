package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.controllers;

import com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models.Hashtag;

import java.util.ArrayList;
import java.util.List;

public class HashtagManager {

    /** "#funny #telugu" for the hashtags funny and telugu. */
    public static String toHashtagString(List<Hashtag> hashtags) {
        StringBuilder hashtagString = new StringBuilder();
        for (Hashtag hashtag : hashtags) {
            hashtagString.append(hashtagString.length() == 0 ? "#" : " #").append(hashtag);
        }
        return hashtagString.toString();
    }

    /** Reads hashtags typed as text: words split by spaces, commas or '#'. */
    public static ArrayList<Hashtag> fromHashtagString(String text) {
        ArrayList<Hashtag> hashtags = new ArrayList<>();
        for (String word : text.split("[\\s,#]+")) {
            if (!word.isEmpty()) {
                hashtags.add(new Hashtag(word));
            }
        }
        return hashtags;
    }
}
