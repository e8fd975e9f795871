/*
 * Saves and reads ID card settings through SpFileUtil under the "meg_idcard_quality" name: a
 * persistent id, the vertical flag and the card side.
 */
package com.megvii.idcard.utils;

import android.content.Context;
import android.util.Base64;

import com.megvii.idcard.bo.Constant;

import java.util.UUID;

public class Configuration {

    public static String getUUID(Context ctx) {
        String uuid = SpFileUtil.getString(ctx, "meg_idcard_quality", "key_uuid", "");
        // An empty stored value means no id exists yet. A random UUID is then Base64 encoded,
        // saved and returned, so later calls return the same string.
        if ("".equals(uuid)) {
            uuid = UUID.randomUUID().toString();
            uuid = Base64.encodeToString(uuid.getBytes(), Base64.DEFAULT);
            SpFileUtil.saveString(ctx, "meg_idcard_quality", "key_uuid", uuid);
        }
        return uuid;
    }

    public static void setIsVertical(Context ctx, boolean isIdcardPortrait) {
        SpFileUtil.saveBoolean(ctx, "meg_idcard_quality", Constant.ISVERTICAL, isIdcardPortrait);
    }

    public static boolean getIsVertical(Context ctx) {
        return SpFileUtil.getBoolean(ctx, "meg_idcard_quality", Constant.ISVERTICAL, true);
    }
    public static void setCardType(Context ctx, int side) {
        SpFileUtil.saveInt(ctx, "meg_idcard_quality", Constant.CARD_SIDE, side);
    }

    /**
     * Defaults apply before any save: card type 1 here and vertical true in getIsVertical.
     */
    public static int getCardType(Context ctx) {
        return SpFileUtil.getInt(ctx, "meg_idcard_quality", Constant.CARD_SIDE, 1);
    }
}
