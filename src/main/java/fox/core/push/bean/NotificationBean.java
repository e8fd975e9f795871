/*
 * Links a shown notification's id with its builder and the PushMessage describing it.
 */
package fox.core.push.bean;

import android.support.v4.app.NotificationCompat;

/**
 * 本地创建的推送实体
 * notificationId--id
 */
public class NotificationBean {

    public NotificationCompat.Builder builder;
    public PushMessage pushMessage;
    public int notificationId;
}
