package fox.core.util;

public interface IEventListener {
	/**
	 * Interface fields are implicitly static final, so this is a constant that is always null.
	 */
	String type = null;

	/** Event Callback for Android */
	void onCallBack(String jsonEventData);
}
