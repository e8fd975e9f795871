/*
 * Callback contract that reports a status code string, a message and a payload; each status
 * constant is paired with its default message.
 */
package fox.core;

/**
 * 回调
 *
 */
public interface ICallback {
	public static final String PROGRESS = "1";
	public static final String PROGRESS_MSG = "progress";
	public static final String CANCEL = "3";
	public static final String CANCELEMSG = "canceled";
	public static final String SUCCESS = "0";
	public static final String SUCCESSMSG = "OK";
	public static final String ERROR = "2";
	public static final String ERRORMSG = "failed";
	/**
	 * Text of an empty JSON object, for callers that have no payload to send.
	 */
	public static final String PAYLOAD_NULL = "{}";


	void run(String status,String msg,Object payload);
}
