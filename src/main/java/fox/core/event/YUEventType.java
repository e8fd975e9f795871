/*
 * Lists native events that can be sent to H5 page subscribers, each paired with the string that
 * EventObject's eventName must equal for YUEventBus.postEvent to deliver it.
 */
package fox.core.event;

public enum YUEventType {
    /**
     * H5页面退到后台
     */
    BACK_GROUND("background"),

    /**
     * H5页面切换到前台
     */
    FOREG_ROUND("foreground"),

    /**
     * Native对推送消息的事件通知
     */
    PUSH_MESSAGE("pushMessage"),

    /**
     * 位置变化事件
     */
    LOCATION_CHANGE("locationDidChanged"),

    /**
     * 网络变化事件
     */
    NET_CHANGE("netchange"),

    /**
     * Android返回键拦截事件
     */
    BACK_BUTTON("backbutton"),

    /**
     * 键盘高度改变
     */
    KEYBOARD_HEIGHT("KeyboardHeightChange"),


    /**
     * 用户截屏
     */
    USER_CAPTURE_SCREEN("UserCaptureScreen");

    /**
     * Matched case-sensitively and exactly, so "netchange" and "KeyboardHeightChange" must be used
     * as written.
     */
    private String eventName;

    YUEventType(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

}
