/*
 * Shared camera and crop request code; the private constructor prevents instances.
 */
package fox.core.proxy.system.jsapi.mediahelper;

/**
 * Desc: 常量值串
 */

public class MediaConstant {
    public static final String URI_CAMERA = "torlario://open.camera";
    public static final int REQUEST_CODE = 100;
    private MediaConstant(){}
}
