package fox.core.resource.utils;

public interface IApp {

    /**
     * Path-kind codes 0 to 3 follow the same root order as FileOperate.getFileEntry, shifted down
     * by one. The app-mode www variant is the only negative code.
     */
    byte ABS_PRIVATE_WWW_DIR_APP_MODE = -1;
    byte ABS_PRIVATE_WWW_DIR = 0;
    byte ABS_PRIVATE_DOC_DIR = 1;
    byte ABS_PUBLIC_DOCUMENTS_DIR = 2;
    byte ABS_PUBLIC_DOWNLOADS_DIR = 3;

    String obtainAppId();

    String obtainAppDataPath();

    /**
     * 获取应用的PDR目录
     */
    String obtainAppDocPath();

    /**
     * 保存应用的data目录
     */
    void setAppDataPath(String path);

    /**
     * 保存应用的PDR目录
     */
    void setAppDocPath(String path);

    /**
     * 获取底层转换到Webview的Url
     */
    String convert2WebviewFullPath(String appId, String strJsAbsPathOrId);

    /**
     * 从绝对路径或者id路径，转换到本地的绝对路径
     *
     * @param appId    应用ID
     * @param absPath  Web 页面的绝对路径或者是基础资源文件
     * @return 文件在本地真实的路径
     */
    String convert2LocalFullPath(String appId, String absPath);

    String obtainWebviewBaseUrl();

    boolean isOnAppRunningMode();

    /**
     * 转化为ABS( 绝对路径: 应用标准绝对路径)
     *
     * @param url 资源路径:文档中api接口描述中出现的相对路径或绝对路径
     * @return ABS 绝对路径: 应用标准绝对路径
     */
    String convert2AbsFullPath(String url);

    /**
     * 转化为ABS( 绝对路径: 应用标准绝对路径)
     *
     * @param curPath  当前页面的路径
     * @param url      需要转换的路径
     * @return ABS 绝对路径: 应用标准绝对路径
     */
    String convert2AbsFullPath(String curPath, String url);

    /**
     * 将应用标准绝对路径转化为以_www、_doc、_documents、_downloads开头的相对路径
     *
     * @param fullPath 应用标准绝对路径
     * @return 应用内相对路径
     */
    String convert2RelPath(String fullPath);

    /**
     * 用于获取当前应用的运行状态
     *
     * @return 当前应用的运行状态
     */
    byte obtainAppStatus();


    /**
     * 获取webview的html缓存路径
     */
    String obtainAppWebCachePath();

    /**
     * @return current APP mode
     */
    byte obtainRunningAppMode();

    /**
     * 获取标准权限请求接口
     * @param permissions 申请列表
     * @param requestCode  请求码
     */
    void requestPermissions(final String[] permissions, int requestCode);
}
