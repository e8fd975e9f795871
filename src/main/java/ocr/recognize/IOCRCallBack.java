/*
 * Receives an OCR outcome as a status code plus a text payload, for success or for failure.
 */
package ocr.recognize;

public interface IOCRCallBack {
    void onResult(String code, String data);

    void onFaild(String exccode, String data);
}
