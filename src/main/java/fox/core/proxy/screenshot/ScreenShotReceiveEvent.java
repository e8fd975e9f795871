/*
 * EventBus event that carries the options of a screenshot request.
 */
package fox.core.proxy.screenshot;

/**
 * <p/>
 * 请求webview截屏时EventBus传递参数bean
 */

public class ScreenShotReceiveEvent {

    public ScreenShotOpt screenShotOpt;

}
