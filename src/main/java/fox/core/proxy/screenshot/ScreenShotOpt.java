/*
 * Holds screenshot options: capture bounds, the long-image flag as a string that defaults to "0",
 * and the target path, resolved to absolute form by getAsbPath.
 */
package fox.core.proxy.screenshot;

import fox.core.resource.utils.FileOperate;

/**
 * <p/>
 * 截图参数
 */

public class ScreenShotOpt {

    public String isLong = "0";            //截取长图
    public int right;                      //图片右边的点
    public int left;                       //图片左边的点
    public int top;                        //图片上边的点
    public int bottom;                     //图片下边的点

    public String path;         //图片存储位置

    public String getAsbPath() {
        return FileOperate.convert2AbsFullPath(path);
    }
}
