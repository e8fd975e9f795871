package fox.core.util;

import fox.core.resource.FileAccessor;

import java.io.File;
import java.io.IOException;

/**
 * 临时文件生成器: 可根据2种策略生成临时文件<br>
 * 1.循环生成:最大存在的临时文件数量受限<br>
 * 2.根据时间戳:文件名由当前毫秒数生成<br>
 */
public class TempFileGenerator {

    /**
     * 临时文件所放置的目录
     */
    private String tmpDir;

    /**
     * 辅助:循环生成文件
     */
    private int count = 0;
    /**
     * 默认的生成文件最大数：超过这个数将复用以前的文件<br>
     * 建议使用根据时间请求的文件
     */
    private int maxCircleCount = 100;

    /**
     * 构造函数:指明临时文件所放置的目录以及最大循环生成文件的数量<br>
     * 超过之后会复用文件
     *
     * @param tmpDir         临时文件存放的路径
     * @param maxCircleCount 循环生成文件的数量
     */
    public TempFileGenerator(String tmpDir, int maxCircleCount) {
        this.tmpDir = tmpDir;
        this.maxCircleCount = maxCircleCount;
    }

    /**
     * 生成循环临时文件名的下一个序号
     *
     * @return 下一个序号
     */
    private synchronized int getCircleIndex() {
        this.count++;
        // The counter is raised before this check, so indexes run 1 to max-1 and then wrap to 0.
        // For max 3 the sequence is 1, 2, 0, 1, ... A max of 1 or less always gives 0.
        if (this.count >= maxCircleCount) {
            this.count = 0;
        }
        return this.count;
    }

    /**
     * 在指定的路径下创建一个临时文件
     *
     * @param path
     * @return 新建的文件
     * @throws IOException
     */
    public File createTmpFile(String path) throws IOException {
        return FileAccessor.getInstance().createNewFile(path);
    }

    /**
     * 在循环文件序列中获得下一个临时文件
     *
     * @param extension 临时文件的扩展名
     * @return 临时文件
     * @throws IOException
     */
    public File createCircleTmpFile(String extension) throws IOException {
        int index = getCircleIndex();
        // Names repeat once per cycle, so the file from an earlier call with the same index is
        // handed out again.
        File file = createTmpFile(this.tmpDir + "/" + index + "." + extension);
        return file;
    }

    /**
     * 获得一次性的临时文件:<br>
     * 文件名根据时间戳生成
     *
     * @param extension 扩展名
     * @return 临时文件
     * @throws IOException
     */
    public File createTimeStampTmpFile(String extension) throws IOException {
        FileAccessor fa = FileAccessor.getInstance();
        long ts = System.currentTimeMillis();
        String tmpfilePath = this.tmpDir + "/" + ts + "." + extension;
        File tmpFile = fa.getFile(tmpfilePath);
        // Two calls in the same millisecond with the same extension map to one path. The existing
        // file is returned as is.
        if (!tmpFile.exists()) {
            fa.createNewFile(tmpfilePath);
        }
        return tmpFile;
    }
}
