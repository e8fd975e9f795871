/*
 * Holds one OCR request: the recognition type code as text, and "1" in needBase64 to also return
 * the image as Base64.
 */
package ocr.bean;

public class OCRCommandBean {
    public String recognizeType;
    public String needBase64;


}
