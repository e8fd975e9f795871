/*
 * Payload handed to push listeners as a JSON string; the receiver fills body, messageData, title
 * and messageType.
 */
package com.obnozo.jpush.bean;

import com.google.gson.JsonObject;

public class MessageObject {

    //消息内容
    public String body;
    // 自定义的额外的JSON数据，可以为空
    public JsonObject messageData;
    //消息标题
    public String title;
    public String subtitle;
    // 消息类型 （类型值有：receive:接收，click:点击）
    public String messageType;
}
