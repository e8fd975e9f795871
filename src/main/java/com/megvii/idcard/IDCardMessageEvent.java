/*
 * Carries the result of one ID card capture on EventBus to LocalIDCardManager.onMessageEvent,
 * which turns the whole object into JSON for the callback.
 */
package com.megvii.idcard;

public class IDCardMessageEvent {
    /**
     * onMessageEvent reads 1 as success, 0 as an error and any other value as a cancel.
     */
    public int code;
    public String idcardimg_bitmap_base64;
    public String portraitimg_bitmap_base64;
    public String imgPath;

    public IDCardMessageEvent(int code, String idcardimg_bitmap_base64, String portraitimg_bitmap_base64, String imgPath) {
        this.imgPath = imgPath;
        this.code = code;
        this.idcardimg_bitmap_base64 = idcardimg_bitmap_base64;
        this.portraitimg_bitmap_base64 = portraitimg_bitmap_base64;
    }

    @Override
    public String toString() {
        return "IDCardMessageEvent{" +
                "code=" + code +
                ", idcardimg_bitmap_base64='" + idcardimg_bitmap_base64 + '\'' +
                ", portraitimg_bitmap_base64='" + portraitimg_bitmap_base64 + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }
}
