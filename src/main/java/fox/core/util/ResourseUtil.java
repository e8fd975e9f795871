package fox.core.util;

import fox.core.Platform;

/**
 * desc 资源工具类
 */
public class ResourseUtil {

    /**
     * 资源id获取String
     *
     * @param res R.string.xx
     * @return
     */
    public static String getStringById(int res) {
        return Platform.getInstance().getContext().getString(res);
    }

    /**
     * 第一个参数为R.string.xx id <br>
     * 后面参数为Object...
     *
     * <br>
     * example getStringArgsById(R.string.xx, "1",12,true)
     *
     * @return
     */
    public static String getStringArgsById(int res, Object... args) {
        // The args are passed as format arguments to the string resource.
        return  Platform.getInstance().getContext().getString(res, args);
    }


}
