package ocr.recognize;

/**
 * 识别页回传的结果: code 1 成功, data 为识别结果JSON; 其他 code 时 data 为失败原因
 */
public class MessageEvent {
    public int code;
    public String data;

    public MessageEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        // data is printed whole, whether it holds the result JSON or the failure reason.
        return "MessageEvent{code=" + code + ", data=" + data + "}";
    }
}
