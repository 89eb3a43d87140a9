/*
 * Checks that ShapeImageType.from finds a constant by name, ignoring case, and gives null for
 * unknown text, whichever constant it is called on, and that every constant's thumbnail id
 * resolves to a drawable.
 */
package com.alvolor.telugu_text_pic_editor_meme_troll_font_comment.widgets.shapeimageviews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShapeImageTypeTest {

    @Test
    public void fromMatchesNamesIgnoringCaseAndUnknownTextGivesNull() {
        for (ShapeImageType type : ShapeImageType.values()) {
            assertEquals(type, ShapeImageType.CIRCLE.from(type.toString().toLowerCase()));
        }
        assertEquals(ShapeImageType.HEART, ShapeImageType.STAR.from("hEaRt"));
        assertNull(ShapeImageType.CIRCLE.from("square"));
    }

    @Test
    public void everyThumbnailIsADrawable() {
        for (ShapeImageType type : ShapeImageType.values()) {
            // getDrawable throws for an id that does not exist, so this also checks that each id
            // is valid.
            assertNotNull(RuntimeEnvironment.getApplication().getDrawable(type.getThumbnailResource()));
        }
    }
}
