/*
 * Pairs an int code with a message string in one event object.
 */
package fox.core.finger.bean;

public class FingerMessageEvent {
    public String msg;
    public int code;
    public FingerMessageEvent(int code,String msg) {
        this.msg = msg;
        this.code = code;
    }
}
