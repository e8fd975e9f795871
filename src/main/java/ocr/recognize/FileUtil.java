/*
 * Each call gives the same fixed image file in the document directory and logs its path, so every
 * capture overwrites the previous picture.
 */
package ocr.recognize;

import android.content.Context;

import fox.core.resource.utils.BaseInfo;
import fox.core.util.LogHelper;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        File file=new File(BaseInfo.sDocumentFullPath,"ocr_pic.jpg");
       String filePath= file.getAbsolutePath();
        LogHelper.info(FileUtil.class," ocr save file path "+filePath);

        return file;
    }
}
