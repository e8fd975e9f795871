/*
 * Summary of one tracked notification, as listed by getAllMessage.
 */
package fox.core.push.bean;

public class PushMessage {

    public String title;
    public String notificationId;
    public String content;
    public String payload;
}
