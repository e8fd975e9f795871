/*
 * Builds encrypted, signed request bodies and checks and decrypts signed responses for the HTTP
 * layer. toEncryption makes a fresh 16-character key with getNumLargeSmallLetter and encrypts the
 * parameters with it through AES. It then encrypts that key with CRTUtils under public_code and
 * signs the whole body. toJieMi runs the reverse: it checks the sign first, then uses
 * mPrivate_code to recover the key and decrypt data. Both key strings live in the one shared
 * instance, and toJieMi returns responses untouched while mPrivate_code is empty.
 */
package com.torlario.mobile.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fox.core.security.sign.MD5Util;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密解密数据类
 */
public class EncryPtionUtil {
    private static final String TAG = "EncryPtionUtil";
    private static EncryPtionUtil mInstance;

    private Context mContext;
    private String public_code;
    private String mPrivate_code;

    private EncryPtionUtil(Context context) {
        this.mContext = context;
        this.public_code = "";
        this.mPrivate_code = "";
    }

    /**
     * Later calls return the same instance and ignore the context they pass, so the first caller's
     * context is the one kept.
     */
    public static EncryPtionUtil getInstance(Context context) {
        if (mInstance == null) {
            synchronized (EncryPtionUtil.class) {
                mInstance = new EncryPtionUtil(context);
            }
        }
        return mInstance;
    }

    /**
     * Returns httpParam unchanged unless isEncryption is exactly "1", and also when any step
     * throws, so callers can get plain text back. Otherwise it returns JSON with channel,
     * sendTime, data, key and sign.
     */
    public String toEncryption(String httpParam, String isEncryption) {
        Map param = new HashMap();
        try {
            String key = getNumLargeSmallLetter(16);
            long sendTime = System.currentTimeMillis();
            if ("1".equals(isEncryption)) {
                //需要加密：
                LogHelper.err(EncryPtionUtil.class,
                        "OkHttp:  接口上传参数为：" + httpParam);
                param.put("channel", "1");
                param.put("sendTime", sendTime);
                param.put("data", AES.getInstance().baseencrypt(key, httpParam));
                String finalKey = Base64.encode(CRTUtils.encrypt(CRTUtils.loadPublicKeyByStr(public_code),
                        key.getBytes()));
                // The signed text joins key=<finalKey>, "&&" and a hand-built JSON string with
                // sendTime quoted as text, e.g.
                // key=K&&{"channel":"1","sendTime":"123","data":"..."}; any change to field order
                // or quoting changes the sign.
                String string = "key=" + finalKey + "&&" + "{\"channel\":\"" + "1" + "\",\"sendTime\":\"" + sendTime + "\",\"data\":\"" +
                        AES.getInstance().baseencrypt(key, httpParam) + "\"}";

                String sign = MD5Util.md5Password(string);
                param.put("key", finalKey);
                param.put("sign", sign);
                String toJsonString = GsonHelper.toJsonString(param, true);
                LogHelper.info(EncryPtionUtil.class, " toEncryption result " + toJsonString);
                return toJsonString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpParam;
    }

    /**
     * Throws JSONException when sign, key, code, returnTime or data is missing, when sign is empty
     * or differs from the recomputed digest, or when decryption fails. The outer catch rethrows
     * each of these with the original in its message. On success the same object comes back with
     * data replaced.
     */
    public JSONObject toJieMi(JSONObject jsonObject) throws JSONException {
        if (TextUtils.isEmpty(this.mPrivate_code)) {
            //如果没有私钥，直接返回正常的数据
            return jsonObject;
        } else {
            //有私钥数据 需要解密
            try {
                String sign = jsonObject.getString("sign");
                String key = jsonObject.getString("key");
                String code = jsonObject.getString("code");
                String returnTime = jsonObject.getString("returnTime");
                String data = jsonObject.getString("data");

                // The digest covers data as received, still encrypted, so the sign is checked
                // before anything is decrypted.
                String string = "key=" + key + "&&" + "{\"code\":\"" + code + "\",\"returnTime\":\"" + returnTime + "\",\"data\":\"" + data + "\"}";
                // 生成签名
                String signStr = MD5Utils.md5Password(string);

                if (!TextUtils.isEmpty(sign)) {
                    if (sign.equals(signStr)) {
                        //用自己的私钥把key解密，获得的内容 为aes密钥
                        byte[] b = CRTUtils.decryptPrivate(CRTUtils.loadPrivateKeyByStr(mPrivate_code),
                                Base64.decode(key));
                        String aesKey = new String(b);

                        //解密 之后 数据并存储
                        String d = jsonObject.getString("data");
                        String decrypt = AES.getInstance().decrypt(d, aesKey);

                        // isObject becomes true when the text does not parse as a JSONObject,
                        // which triggers the JSONArray attempt; if that fails too, data holds the
                        // plain decrypted string.
                        boolean isObject = false;//是否是JSONObject
                        try {
                            jsonObject.put("data", new JSONObject(decrypt));
                        } catch (Exception ex) {
                            Log.e("EncryPtionUtil", "" + ex.toString());
                            //非json 返回true
                            isObject = true;
                        }
                        if (isObject) {
                            try {//是否是JSONArray
                                jsonObject.put("data", new JSONArray(decrypt));
                            } catch (Exception ex) {
                                Log.e("EncryPtionUtil", "" + ex.toString());
                                //非json
                                jsonObject.put("data", decrypt);
                            }
                        }
                    } else {
                        //报文错误处理
                        throw new JSONException("sign error");
                    }
                } else {
                    throw new JSONException("sign missing");
                }
            } catch (Exception e) {
                Log.e("EncryPtionUtil","解密报文出现错误: " + e.toString());
                throw new JSONException("解密报文出现错误: " + e);
            }
        }
        return jsonObject;
    }

    /**
     * 生成大小写英文和数字的混合字符串 用作加密key
     *
     * @param length 生成字符串的长度
     * @return 数字+大小写字母的字符串
     */
    public static String getNumLargeSmallLetter(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            if (random.nextInt(2) % 2 == 0) {//偶数为英文 奇数是数字
                //小写或者大写
                if (random.nextInt(2) % 2 == 0) {
                    sb.append((char) (random.nextInt(26) + 65));//大写
                } else {
                    sb.append((char) (random.nextInt(26) + 97));//小写
                }
            } else {
                sb.append(random.nextInt(10));
            }
        }
        return sb.toString();
    }
}
