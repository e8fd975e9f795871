/*
 * Defines the numeric codes for share content types and share channels. BaseShare matches the
 * request's type string against a content type's value written in decimal. Each channel key maps
 * to the name of a ShareSDK platform class.
 */
package fox.core.share.bean;

import cn.sharesdk.dingding.friends.Dingding;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareEnum {

    public enum YXShareContentType {
        YXShareContentTypeAuto(0),          // 自动识别
        YXShareContentTypeText(1),          // 文字
        YXShareContentTypeImage(2),         // 图片
        YXShareContentTypeWebPage(3),       // 网页
        YXShareContentTypeApp(4),         // 应用
        YXShareContentTypeAudio(5),         // 音频
        YXShareContentTypeVideo(6),         // 视频
        YXShareKContentTypeFile(7);         // 文件

        YXShareContentType(int i) {
            this.value = i;
        }

        int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * The keys are not consecutive: 1 and 2 are the two Wechat targets, 10 is Weibo and 20 is
     * Dingtalk.
     */
    public enum ShareChanelType {
        YXShareChanelWechatSession(1, Wechat.NAME),             //微信好友
        YXShareChanelWechatTimeline(2, WechatMoments.NAME),     //微信朋友圈
        YXShareChanelSinaWeibo(10, SinaWeibo.NAME),        //微博
        YXShareChanelDingtalk(20, Dingding.NAME),          //钉钉
        ;

        int key;
        String typeName;

        ShareChanelType(int key, String name) {
            this.key = key;
            typeName = name;
        }

        /**
         * Performs a linear search over the constants. An unmatched key, such as 0 (the default of
         * an unset int channel), yields "" rather than null.
         */
        public static String getTypeName(int key) {
            for (ShareChanelType type : ShareChanelType.values()) {
                if (key == type.key) {
                    return type.typeName;
                }
            }
            return "";
        }

        public int getKey() {
            return key;
        }
    }
}
