/*
 * Uniform native-call contract: two strings and an ICallback, possibly throwing YUParamsException.
 */
package fox.core.proxy.system;

import fox.core.ICallback;
import fox.core.exception.YUParamsException;

/**
 * <p/>
 * js调用native的统一接口类
 */

public interface INative {

    void call(String appamins,String appmgrmins,ICallback callback) throws YUParamsException;
}
