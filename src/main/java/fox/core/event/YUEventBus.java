/*
 * Keeps a process-wide registry of subscriptions keyed by callback id; postEvent hands each
 * subscription whose name matches a YUEventType to a listener supplied by the caller. Registering
 * a push-message subscription also posts that name on greenrobot's default EventBus. The Bak
 * methods also keep a map from event name to one callback id, so each name dispatches to a single
 * subscription; they share eventSubject with the current methods.
 */
package fox.core.event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * @menu YUEventBus
 * @description 自定义事件机制
 */
public class YUEventBus {
    private static YUEventBus globalEventManager;

    /**
     * Creates the shared instance on first call, with the class lock guarding creation.
     */
    public static YUEventBus getInstance() {
        if (globalEventManager == null) {
            synchronized (YUEventBus.class) {
                if (globalEventManager == null) {
                    globalEventManager = new YUEventBus();
                }
            }
        }
        return globalEventManager;
    }

    /**
     * <code>@keyword</code>:EventObject-eventName 对象中必须包含eventName、callbackid、data、callback属性
     * 用户侧通过eventName唯一确定事件，当一个界面中有相同的事件时可通过callbackid作区分
     */
    private volatile Map<String, EventObject> eventSubject =
            Collections.synchronizedMap(new HashMap<String, EventObject>());
    /**
     * IdentityHashMap compares keys by reference, not by equals.
     */
    private volatile Map<String, String> eventNameMap = new IdentityHashMap<>();

    /**
     * <pre>
     * @description 通过callbackId向事件集合中添加事件，通过事件的callbackid可以唯一事件
     * </pre>
     */
    public boolean addEventListener(EventObject event) {
        // Registering pushMessage posts the event name as a String on the default EventBus,
        // reaching subscribers of String events.
        if (YUEventType.PUSH_MESSAGE.getEventName().equals(event.getEventName())) {
            EventBus.getDefault().post(YUEventType.PUSH_MESSAGE.getEventName());
        }
        // A second subscription with the same callback id replaces the first, even under another
        // event name.
        eventSubject.put(event.getCallbackid(), event);
        // The check follows the put, so false comes only if the entry is already gone; the remove
        // then clears any leftover.
        if (eventSubject.containsKey(event.getCallbackid())) {
            return true;
        }
        removeEventListener(event.getCallbackid());
        return false;
    }

    /**
     * <pre>
     * @description 通过callbackId从事件集合中删除事件，通过事件的callbackid可以唯一事件
     * </pre>
     */
    public boolean removeEventListener(String callbackId) {
        // Returns true whenever the id is absent afterwards, including an id that was never
        // registered.
        if (eventSubject.containsKey(callbackId)) {
            eventSubject.remove(callbackId);
        }
        if (eventSubject.containsKey(callbackId)) {
            return false;
        }
        return true;
    }

    /**
     * <pre>
     * @description 向事件总线发布事件事件
     * </pre>
     */
    public void postEvent(YUEventType type, IEventListener listener) {
        if (listener == null) {
            return;
        }
        // Iterates over a snapshot taken under the map lock, so listeners may be registered or
        // removed while posting.
        List<EventObject> events;
        // A synchronizedMap's views must be iterated under the map's own lock, so only the copy is
        // made while holding it.
        synchronized (eventSubject) {
            events = new ArrayList<>(eventSubject.values());
        }
        // Every subscription with the matching name is delivered, in HashMap order rather than the
        // order of registration.
        for (EventObject event : events) {
            if (type.getEventName().equals(event.getEventName())) {
                listener.onEventHandler(event, event.getCallback());
            }
        }
    }

    /**
     * <pre>
     * @description 查询绑定的事件是否已存在
     * </pre>
     */
    public boolean isHasExistEvent(EventObject event) {
        // Checks only the callback id, not the event name.
        return eventSubject.containsKey(event.getCallbackid());
    }

    /**
     * <pre>
     * @description 通过callbackId向事件集合中添加事件，通过事件的callbackid可以唯一事件
     * </pre>
     */
    @Deprecated
    public boolean addEventListenerBak(EventObject eventObject) {
        eventSubject.put(eventObject.getCallbackid(), eventObject);
        /**
         * 同一事件只能绑定一个处理方法，即一个事件命名只允许绑定一个监听器
         * <pre>
         *     否则，会出现多个事件处理方法执行的情况
         * </pre>
         */
        eventNameMap.put(eventObject.getEventName(), eventObject.getCallbackid());
        if (eventSubject.containsKey(eventObject.getCallbackid()) &&
                eventNameMap.containsValue(eventObject.getCallbackid())) {
            return true;
        }
        removeEventListenerBak(eventObject.getCallbackid());
        return false;
    }

    /**
     * <pre>
     * @description 通过callbackId从事件集合中删除事件，通过事件的callbackid可以唯一事件
     * </pre>
     */
    @Deprecated
    public boolean removeEventListenerBak(String callbackId) {
        // Read before removal so the event name is still known for clearing eventNameMap.
        EventObject removed = eventSubject.get(callbackId);
        if (eventSubject.containsKey(callbackId)) {
            eventSubject.remove(callbackId);
        }
        if (removed != null && eventNameMap.containsValue(callbackId)) {
            String eventName = removed.getEventName();
            // The scan compares names with equals, and break stops after the first name entry that
            // points to this id.
            for (String nm : eventNameMap.keySet()) {
                if (eventName.equals(nm) && eventNameMap.get(nm).equals(callbackId)) {
                    eventNameMap.remove(nm);
                    break;
                }
            }
        }
        // True only when the id has left both maps.
        if (!eventSubject.containsKey(callbackId) &&
                !eventNameMap.containsValue(callbackId)) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * @description 向事件总线发布事件事件
     * </pre>
     */
    @Deprecated
    public void postEventBak(YUEventType type, IEventListener listener) {
        if (listener == null) {
            return;
        }
        // Returns silently when the name has no mapped callback id or that id is no longer
        // registered.
        if (!eventNameMap.containsKey(type.getEventName())) {
            return;
        }
        String callbackId = eventNameMap.get(type.getEventName());
        if (!eventSubject.containsKey(callbackId)) {
            return;
        }
        // Keys are compared with equals here, so equal-content names stored as separate identity
        // keys are each dispatched.
        for (String name : eventNameMap.keySet()) {
            if (name.equals(type.getEventName())) {
                callbackId = eventNameMap.get(name);
                EventObject evt = eventSubject.get(callbackId);
                listener.onEventHandler(evt, evt.getCallback());
            }
        }
    }
}
