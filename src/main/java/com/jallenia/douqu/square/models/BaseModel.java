/*
 * Serializable base for square models, holding user-name colour constants, uniId builders and a
 * placeholder drawable lookup that subclasses can use.
 */
package com.jallenia.douqu.square.models;

import com.jallenia.douqu.R;

import java.io.Serializable;

public class BaseModel implements Serializable {

    private static final long serialVersionUID = 598507100386116830L;

    public final static String NORMAL_USER_FONT_COLOR = "#5E7297";
    public final static String VIP_USER_FONT_COLOR = "#F3334E";
    public final static String PLACEHOLDER_USER = "user";
    public final static String PLACEHOLDER_GRAY = "gray";


    /**
     * For id 42 this gives "post-42"; getUserUniId gives "user-42" for the same id.
     */
    public static String getPostUniId(int id) {
        return "post-" + id;
    }

    public static String getUserUniId(int id) {
        return "user-" + id;
    }

    /**
     * Uid of the author of the content this model describes; 0 when the model carries none.
     */
    public int getAuthorUid() {
        return 0;
    }

    /**
     * Only PLACEHOLDER_USER selects the avatar image. PLACEHOLDER_GRAY and any other name fall
     * back to lose_img, and a null name throws from the String switch.
     */
    public int getPlaceHolderDrawableId(String placeholderName) {
        int placeHolderDrawableId = R.drawable.lose_img;
        switch (placeholderName) {
            case PLACEHOLDER_USER:
                placeHolderDrawableId = R.drawable.icon_default_avatar_110;
                break;
        }
        return placeHolderDrawableId;
    }
}
