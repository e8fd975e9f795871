/*
 * Builds a map once, when the class loads, from an OCR platform's localized name to the localized
 * labels of the recognition kinds it offers. Only one platform entry is filled in, and lookups
 * return that entry's label array.
 */
package ocr.cons;

import com.baidu.ocr.ui.R;

import fox.core.util.ResourseUtil;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    private static Map<String, String[]> ocrPlatform = new HashMap<>();

    static {
        String[] baidu = new String[]{
                /*通用文字识别*/
                ResourseUtil.getStringById(R.string.ocr_general_recognize),
                 /*身份证正面识别*/
                ResourseUtil.getStringById(R.string.ocr_idcard_front_recognize),
                /*身份证反面识别*/
                ResourseUtil.getStringById(R.string.ocr_idcard_back_recognize),
                /*银行卡识别*/
                ResourseUtil.getStringById(R.string.ocr_bankcard_recognize),
                /*普通图片文字识别*/
                ResourseUtil.getStringById(R.string.ocr_pic_recognize),
                /*驾驶证识别*/
                ResourseUtil.getStringById(R.string.ocr_driver_license),
                /*行驶证识别*/
                ResourseUtil.getStringById(R.string.ocr_driving_license),
                /*车牌识别*/
                ResourseUtil.getStringById(R.string.ocr_plate_license),
                /*营业执照识别*/
                ResourseUtil.getStringById(R.string.ocr_business_license),
                /*票据识别*/
                ResourseUtil.getStringById(R.string.ocr_bill_recognize)
        };
        // The key is a localized string, so callers must pass the same resource string to find
        // this entry.
        ocrPlatform.put(

                ResourseUtil.getStringById(R.string.ocr_platform_baidu_name),
                baidu
        );
    }

    /**
     * Returns the stored array itself, or null for any name not in the map.
     */
    public static String[] getocrSupportsByPlatform(String platform) {

        return ocrPlatform.get(platform);

    }

}
