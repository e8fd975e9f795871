package fox.core.comm.http;

import java.io.File;

/**
 * multipart 表单的一项: 文本字段, 或者二进制内容(字节数组或文件), 类型为 application/octet-stream 时按文件发送
 */
public class FormEntry {
    private final String parameterName;
    private String text;
    private String fileName;
    private byte[] data;
    private File file;
    private final String contentType;

    /**
     * Text field: fileName, data and file stay null.
     */
    public FormEntry(String parameterName, String text, String contentType) {
        this.parameterName = parameterName;
        this.text = text;
        this.contentType = contentType;
    }

    /**
     * Byte content: contentType is kept exactly as given.
     */
    public FormEntry(String parameterName, String fileName, byte[] data, String contentType) {
        this.parameterName = parameterName;
        this.fileName = fileName;
        this.data = data;
        this.contentType = contentType;
    }

    public FormEntry(String parameterName, File file) {
        this.parameterName = parameterName;
        this.file = file;
        // file must not be null. Only the last path segment becomes the file name.
        this.fileName = file.getName();
        // This type is fixed to octet-stream, which marks the entry to be sent as a file.
        this.contentType = "application/octet-stream";
    }

    public String getParameterName() {
        return parameterName;
    }

    public String getText() {
        return text;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getData() {
        return data;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        return contentType;
    }
}
