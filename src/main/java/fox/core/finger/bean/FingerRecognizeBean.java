/*
 * Bundles a recognition outcome as an int code and a message string.
 */
package fox.core.finger.bean;

public class FingerRecognizeBean {
    public int code;
    public String msg;

    public FingerRecognizeBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
