package fox.core;

/**
 * Global Constant
 */

public interface GlobalConstant {

	/**
	 * 编码格式
	 */
	public static final String ENCODING = "UTF-8"; // 编码格式

	/**
	 * 30 * 1000 ms = 30000 ms, i.e. 30 seconds.
	 */
	public static final int TIMEOUT = 30 * 1000; // this is ms , it means 30 seconds.

}
