package fox.core.proxy.screenshot;

/**
 * <p/>
 * 使用EventBus 接受截图回馈信息
 * method名字自己定义，这里只需要POJO中的String code;String msg;String path;等字段即可
 */

public class IScreenCallBack {
}
