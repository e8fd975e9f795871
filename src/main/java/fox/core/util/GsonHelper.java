package fox.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {

	/**
	 * javabean 或集合 转换成 json String
	 *
	 * @param resObject
	 *            javabean 或集合对象
	 * @return 生成的Json字符串
	 */
	public static String toJsonString(Object resObject) {
		// A new Gson is built per call, so the default settings are used each time.
		Gson gson = new Gson();
		return gson.toJson(resObject);
	}

	/**
	 * json string 转换成 javabean 对象
	 *
	 * @param resJson json字符串
	 * @param clazz      要转换成的javabean的类名.class
	 * @return 生成的java对象
	 */
	public static <T> T toJsonObject(String resJson, Class<T> clazz) {
		Gson gson = new Gson();
		return gson.fromJson(resJson, clazz);
	}

	/**
	 * json string 转换成 taType(如某javabean的List<某javabean>)
	 *
	 * @param resJson json字符串
	 * @param taType      目标 Type 对象，如 new TypeToken<List<User>>(){}.getType()
	 * @return 生成的java对象
	 */
	public static <T> T toJsonObject(String resJson, Type taType) {
		Gson gson = new Gson();
		return gson.fromJson(resJson, taType);
	}

	/**java 转换成 json
	 * @param object  需要转换成json字符串的javabean 或集合
	 * @param isEs   true时 不对HTML字符进行转义
	 * @return  生成的json字符串
	 */
	public static String toJsonString(Object object, boolean isEs) {
		String s = "";
		if (isEs) {
			s = new GsonBuilder().disableHtmlEscaping().create().toJson(object);
		} else {
			s = new Gson().toJson(object);
		}
		return s;
	}

}
