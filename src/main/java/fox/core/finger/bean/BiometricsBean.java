/*
 * Holds a biometric capability as a text label plus an int type. The finger and face constants are
 * separate bits, and ALL is their bitwise OR (1 | 2 = 3).
 */
package fox.core.finger.bean;

public class BiometricsBean {
    /**
     * 生物识别类型文本
     */
    public String biometricsText;
    /**
     * 识别类型
     */
    public int biometricsType;

    /**
     * 不支持的类型
     */
    public static final int BIOMETRICS_TYPE_NONE = 0;
    /**
     * 指纹
     */
    public static final int BIOMETRICS_TYPE_FINGER = 1;
    /**
     * 面容
     */
    public static final int BIOMETRICS_TYPE_FACE = 1 << 1;
    /**
     * 指纹和面容都支持
     */
    public static final int BIOMETRICS_TYPE_ALL = BIOMETRICS_TYPE_FINGER | BIOMETRICS_TYPE_FACE;
}
