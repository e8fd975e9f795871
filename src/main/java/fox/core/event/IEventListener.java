package fox.core.event;

import fox.core.ICallback;

/**
 * 事件触发监听处理方法接口
 */
public interface IEventListener {
    /**
     * 事件的实际处理方法
     *
     * @param data     返回结果
     * @param callback 回调函数
     */
    void onEventHandler(EventObject data, ICallback callback);
}
