/*
 * Plain holder of a message's data, title, body, subtitle and type.
 */
package fox.core.push.bussiness;

/**
 * 消息对象
 */

public class MessageObject {

    public String messageData;
    public String title;
    public String body;
    public String subtitle;
    public String messageType;
}
