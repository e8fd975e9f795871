/*
 * Exception that passes a string error code and message unchanged to YUException.
 */
package fox.core.view.exception;

import fox.core.exception.YUException;

/**
 * Description: 桥异常类
 */

public class BridgeException extends YUException {

    public BridgeException(String errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

}
