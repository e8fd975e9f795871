/*
 * Instance wrappers over the FingerPrintManager singleton for biometric checks. Verification and
 * re-enrollment hand the callback straight to the manager, while the two query methods build
 * result beans and return them as JSON strings through GsonHelper.
 */
package fox.core.proxy.system.jsapi;

import com.mini.proxy.R;

import fox.core.finger.FingerPrintManager;
import fox.core.finger.IFingerCallBack;
import fox.core.finger.bean.BiometricsBean;
import fox.core.finger.bean.FingerResult;
import fox.core.util.GsonHelper;
import fox.core.util.ResourseUtil;

public class FingerInfo {
    private static final Class TAG = FingerInfo.class;

    public void fingerPrintVerification(IFingerCallBack fingerCallBack) {
        FingerPrintManager.getInstance().fingerPrintVerification(fingerCallBack);
    }

    public String hasFingerPrint() {
        FingerResult fingerResult = new FingerResult();
        // The flag is inverted: 0 means a fingerprint is available and 1 means it is not.
        fingerResult.hasFingerPrint = FingerPrintManager.getInstance().hasFingerPrint() ? 0 : 1;
        return GsonHelper.toJsonString(fingerResult);
    }

    /**
     * 获取设备生物识别类型
     * @return
     */
    public String deviceBiometrics() {
        FingerResult fingerResult = new FingerResult();
        fingerResult.hasFingerPrint = FingerPrintManager.getInstance().hasFingerPrint() ? 0 : 1;
        // 是否支持指纹
        boolean surpportFinger = FingerPrintManager.getInstance().hasFingerPrint();
        // 是否支持人脸
        boolean surpportFace = FingerPrintManager.getInstance().hasFaceId();
        BiometricsBean biometricsBean = new BiometricsBean();
        // The type encodes both capabilities: 0 for neither, 1 for fingerprint only, 2 for face
        // only and 3 for both. For example, fingerprint true with face false gives 1 along with
        // the fingerprint-only text.
        if (surpportFinger && surpportFace) {
            biometricsBean.biometricsType = 3;
            biometricsBean.biometricsText = ResourseUtil.getStringById(R.string.sopport_face_finger);
        } else if (!surpportFinger && !surpportFace) {
            biometricsBean.biometricsType = 0;
            biometricsBean.biometricsText = ResourseUtil.getStringById(R.string.not_sopport_face_finger);
        } else {
            if (!surpportFinger && surpportFace) {
                biometricsBean.biometricsType = 2;
                biometricsBean.biometricsText = ResourseUtil.getStringById(R.string.sopport_face);
            } else if (surpportFinger && !surpportFace) {
                biometricsBean.biometricsType = 1;
                biometricsBean.biometricsText = ResourseUtil.getStringById(R.string.sopport_finger);
            }
        }
        return GsonHelper.toJsonString(biometricsBean);
    }

    /**
     * 更新指纹
     * @param fingerCallBack
     */
	public void updateTouchId(IFingerCallBack fingerCallBack){
        FingerPrintManager.getInstance().updateTouchId(fingerCallBack);
    }

}
