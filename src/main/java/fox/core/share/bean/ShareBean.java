/*
 * Carries the content of one share request. The channel field is a key from
 * ShareEnum.ShareChanelType, and getPlatName maps it to a platform name, or to "" when the key is
 * unknown.
 */
package fox.core.share.bean;

public class ShareBean {

    public String text = "";//[text]:文本内容
    public String url = "";//[url]:链接
    public String title = "";//[title]:标题
    public String type = "";//[type]:类型
    public String sourceFileData = "";//文件原始数据
    public String[] images = new String[0];  //图片预览列表
    public int channel;

    public String getPlatName() {
        return ShareEnum.ShareChanelType.getTypeName(channel);
    }
}
