/*
 * Starts face liveness checks and ID card recognition for script calls, reporting through an
 * IFaceCallBack. Both methods reject empty params with the empty-params face code, parse the JSON,
 * require their keys and pass them to a local manager singleton, which later reports to the same
 * callback. Malformed JSON or a missing key yields the face params error code.
 */
package fox.core.proxy.system.jsapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.megvii.idcard.LocalIDCardManager;

import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.face.R;
import fox.core.face.meglive.IFaceCallBack;
import fox.core.face.meglive.LocalMegliveManager;
import fox.core.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceInfo {
	private static final Class TAG = FaceInfo.class;

	public static void face(String params, final IFaceCallBack faceBack) {
		if (TextUtils.isEmpty(params)) {
            faceBack.onError(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS, GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS));
            return;
        }
		try {
		    LogHelper.info(TAG, " face with param " + params);
		    JSONObject data = new JSONObject(params);
            // The waiting toast is shown before the keys are read, so it appears even when a
            // required key later turns out to be missing.
            Toast.makeText(
                    Platform.getInstance().getContext(),
                    Platform.getInstance().getContext()
                            .getString(R.string.wait_for_alive),
                    Toast.LENGTH_SHORT).show();
			// All three keys are required; getString throws JSONException for any one that is
			// absent.
			String livenessType = data.getString("liveness_type");
			String username = data.getString("username");
			String idcard = data.getString("idcard");
            LocalMegliveManager.getInstance().faceLive(livenessType,username, idcard, faceBack);
        } catch (JSONException e) {
            e.printStackTrace();
            faceBack.onError(GlobalCode.Face.FACE_EXCEPTION_PARAMS,
                    GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_PARAMS));
        }
    }

	public static void idcard(String params, final IFaceCallBack callBack) {
		if (TextUtils.isEmpty(params)) {
			callBack.onError(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS,
					GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_EMPTY_PARAMS));
			return;
		}
		try {
			LogHelper.info(TAG, " idcard with param " + params);
			JSONObject data = new JSONObject(params);
			// Key names are case-sensitive and capitalized exactly as given, for example
			// "ScreenOrientation" and "IDCardShootPage".
			String screenOrientation = data.getString("ScreenOrientation");
			String idCardShootPage = data.getString("IDCardShootPage");
			LocalIDCardManager.getInstance().idCardRecognize(screenOrientation,
					idCardShootPage, callBack);
		} catch (JSONException e) {
			e.printStackTrace();
			callBack.onError(GlobalCode.Face.FACE_EXCEPTION_PARAMS,
					GlobalCode.Face.getMsgByCode(GlobalCode.Face.FACE_EXCEPTION_PARAMS));
		}
	}
}
