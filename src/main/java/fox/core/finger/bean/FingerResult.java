/*
 * Holds one int flag for fingerprint support, zero unless set otherwise.
 */
package fox.core.finger.bean;

public class FingerResult {
    /**
     * 是否支持指纹
     */
    public int hasFingerPrint = 0;

    public FingerResult() {
    }
}
