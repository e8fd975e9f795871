/*
 * Dispatches the barcode actions "scan" and "createQRCodeImage", matched regardless of case, to
 * BarCode, which receives the raw param and the callback. An unknown action invokes no callback. A
 * thrown exception is logged and reported with code "2".
 */
package fox.core.proxy.system.natives;

import fox.core.ICallback;
import fox.core.proxy.system.INative;
import fox.core.proxy.system.jsapi.BarCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @ClassName: BarCodeNative
 */
public class BarCodeNative implements INative {

    private static Logger logger = LoggerFactory.getLogger(BarCodeNative.class);
    private static final String SCAN = "scan";
    private static final String CREATE_QRCODE_IMAGE = "createQRCodeImage";

    @Override
    public void call(String action, String param, ICallback callback) {
        try {
            // BarCode is responsible for parsing param and calling back with the result. This
            // class only routes the request and catches failures.
            if ((SCAN).equalsIgnoreCase(action)) {
                BarCode.scan(param, callback);
            } else if ((CREATE_QRCODE_IMAGE).equalsIgnoreCase(action)) {
                BarCode.createQRCodeImage(param, callback);
            }
        } catch (Exception e) {
            String errMsg = e.getMessage();
            logger.error(errMsg, e);
            callback.run("2", errMsg, "");
        }
    }
}
