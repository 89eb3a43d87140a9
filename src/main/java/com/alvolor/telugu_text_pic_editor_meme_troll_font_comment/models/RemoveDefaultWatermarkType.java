package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.models;

/** What a premium purchase removes; its name is the product bought through in-app billing. */
public enum RemoveDefaultWatermarkType {
    ADS_ONLY_FOR_ONE_YEAR
}
