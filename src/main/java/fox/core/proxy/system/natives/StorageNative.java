/*
 * Maps four case-insensitive storage actions onto the local store from StorageFactory and answers
 * every request through the callback, with code "0" on success. getItem and removeItem take the
 * bare key as param, setItem takes a JSON object whose entries are stored one by one, and clear
 * empties the store. Unknown actions get code "2". Any exception that escapes a branch is logged
 * and reported as STORAGE_OPERATE_FAIL.
 */
package fox.core.proxy.system.natives;

import android.text.TextUtils;

import com.torlario.mobile.storage.StorageFactory;

import fox.core.ICallback;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.proxy.system.INative;
import fox.core.util.JSONUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StorageNative implements INative {
    private Logger logger = LoggerFactory.getLogger(StorageNative.class);

    @Override
    public void call(String action, String param, ICallback callback) {
        Platform.getInstance().getContext();

        try {
            if ("getItem".equalsIgnoreCase(action)) {
                // An empty key is rejected before storage is touched. Otherwise the value that get
                // returns for the key is passed back unchanged as the callback data.
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS, GlobalCode.Storage.getMsgByCode(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS), "");
                    return;
                }

                //获取数据
                String data = StorageFactory.getInstance().getLocalStorage().get(param);
                callback.run("0", "", data);

            } else if ("setItem".equalsIgnoreCase(action)) {
                try {
                    // Parsing happens before the emptiness check. An empty or non-JSON param
                    // therefore throws here and is answered by the inner catch with
                    // STORAGE_NOT_SUPPORT_PARAMS. Only a valid but empty object such as {} reaches
                    // STORAGE_IS_EMPTY_PARAMS.
                    JSONObject object = new JSONObject(param);
                    if (TextUtils.isEmpty(param) || object.length() == 0) {
                        callback.run(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS, GlobalCode.Storage.getMsgByCode(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS), "");
                        return;
                    }

                    HashMap<String, String> map = JSONUtil.toMap(object);
                    Iterator<String> iter = map.keySet().iterator();
                    // Each entry is written separately. A failure part-way through leaves the keys
                    // already written in storage, while the caller receives
                    // STORAGE_NOT_SUPPORT_PARAMS from the inner catch.
                    while (iter.hasNext()) {
                        String key = iter.next().toString();
                        String value = map.get(key);
                        StorageFactory.getInstance().getLocalStorage().set(key, value);
                    }
                    callback.run("0", "", "");
                } catch (Exception e) {
                    callback.run(GlobalCode.Storage.STORAGE_NOT_SUPPORT_PARAMS, GlobalCode.Storage.getMsgByCode(GlobalCode.Storage.STORAGE_NOT_SUPPORT_PARAMS), "");
                    return;
                }

            } else if ("removeItem".equalsIgnoreCase(action)) {
                if (TextUtils.isEmpty(param)) {
                    callback.run(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS, GlobalCode.Storage.getMsgByCode(GlobalCode.Storage.STORAGE_IS_EMPTY_PARAMS), "");
                    return;
                }
                StorageFactory.getInstance().getLocalStorage().remove(param);
                callback.run("0", "", "");

            } else if ("clear".equalsIgnoreCase(action)) {
                // clear does not read param and reports success whatever param holds.
                StorageFactory.getInstance().getLocalStorage().clear();
                callback.run("0", "", "");

            } else {
                callback.run("2", "unknown action", "");
            }

        } catch (Exception e) {
            String msg = e.getMessage();
            logger.error(msg, e);
            callback.run(GlobalCode.Storage.STORAGE_OPERATE_FAIL, GlobalCode.Storage.getMsgByCode(GlobalCode.Storage.STORAGE_OPERATE_FAIL), "");
        }
    }
}
