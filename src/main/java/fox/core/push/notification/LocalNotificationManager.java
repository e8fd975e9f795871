/*
 * Shows, tracks and cancels local status-bar notifications through one shared instance.
 * createNotification parses a JSON request into a CreateMessageBean and optionally waits
 * options.delay seconds. showNotification then picks an id, builds the notification with
 * getNotificationBuilder, records it in mNotificationBeans, and posts it once the large icon has
 * loaded or failed, reporting through INotificationCallBack. The shared state is
 * preNotificationId, which getNotificationBean and the PendingIntent request code read, and
 * mNotificationBeans, which feeds getAllMessage and removeNotificationById. On Android 8.0 and
 * later createNotificationChannel must run first, because each builder targets one of its two
 * channels.
 */
package fox.core.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import fox.core.IBitmap;
import fox.core.Platform;
import fox.core.cons.GlobalCode;
import fox.core.push.R;
import fox.core.push.bean.CreateMessageBean;
import fox.core.push.bean.NotificationBean;
import fox.core.push.bean.PushMessage;
import fox.core.push.bean.ResultBean;
import fox.core.push.bussiness.INotificationCallBack;
import fox.core.push.service.NotificationIntentReceive;
import fox.core.util.AppUtils;
import fox.core.util.BitmapUtil;
import fox.core.util.GsonHelper;
import fox.core.util.LogHelper;
import fox.core.util.PreferencesUtil;
import fox.core.util.ResourseUtil;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知栏消息
 */

public class LocalNotificationManager {

    /**
     * Class object passed to LogHelper as the log tag.
     */
    private final Class TAG = getClass();
    private static LocalNotificationManager mInstance;
    /**
     * Id of the notification most recently shown. It is reused when options.cover is set, read by
     * getNotificationBean and as the PendingIntent request code, and reset to 0 by
     * cleanNofications.
     */
    private int preNotificationId;

    /**
     * Tracked notifications keyed by the id written as decimal text, for example 42 as "42". The
     * linked map keeps creation order, and a covering put replaces the value without moving its
     * key.
     */
    private Map<String, NotificationBean> mNotificationBeans = new LinkedHashMap<>();

    String channelId = "voiceNotification";
    /**
     * Differs from channelId only in letter case; Android treats the two as separate channels.
     */
    String channelIdNoVoice = "VoiceNotification";
    CharSequence channelName = "voiceNotification";
    CharSequence channelNameNoVoice = "noVoiceNotification";
    String channelDescription = "Notifications normal";
    String channelDescriptionNoVoice = "Notifications with no voice";
    /**
     * Set only when the channels are created on Android 8.0 or later; null otherwise.
     */
    NotificationChannel voiceChannel;
    NotificationChannel noVoiceChannel;


    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static LocalNotificationManager getInstance() {
        if (mInstance == null) {
            synchronized (LocalNotificationManager.class) {
                mInstance = new LocalNotificationManager();
            }
        }

        return mInstance;
    }

    /**
     * On Android 8.0 and later, creates both channels and returns the id of the one with sound.
     * Older versions have no channels, so it returns null and creates nothing.
     */
    public String createNotificationChannel(Context context) {
        //创建不同通道的消息
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0之后必须传
            createVoiceChannel(context);
            createNoVoiceChannel(context);

            return channelId;
        } else {
            return null;
        }

    }


    /**
     * Channel with default importance, vibration and the platform's default sound; locked screens
     * show it in private form.
     */
    private void createVoiceChannel(Context context) {
        // 在API >= 26的时候创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            voiceChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            voiceChannel.setDescription(channelDescription);
            voiceChannel.enableVibration(true);
            voiceChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);//锁屏的时候
           NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(voiceChannel);
        }
    }

    /**
     * Same settings as the voice channel, except that setSound(null, null) removes its sound.
     * Android fixes a channel's sound once the channel exists, so editing these lines does not
     * change a channel already created on a device.
     */
    public void createNoVoiceChannel(Context context) {

        // 在API >= 26的时候创建NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            noVoiceChannel = new NotificationChannel(channelIdNoVoice, channelNameNoVoice, NotificationManager.IMPORTANCE_DEFAULT);
            noVoiceChannel.setDescription(channelDescriptionNoVoice);
            noVoiceChannel.enableVibration(true);
            noVoiceChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PRIVATE);//锁屏的时候
            noVoiceChannel.setSound(null, null);//不产生声音
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(noVoiceChannel);
        }
    }

    /**
     * Input that does not parse, has empty content or lacks options fails with
     * PUSH_EMPTY_EXCEPTION_PARAMS and returns early. Otherwise the two flags are stamped on the
     * bean, which later travels in the notification's intent, and it is shown now or after the
     * delay.
     */
    public void createNotification(final Context context, final boolean isPushMessage, final boolean isOnline, String param, final INotificationCallBack iNotificationCallBack) {
        final CreateMessageBean createMessageBean = GsonHelper.toJsonObject(param, CreateMessageBean.class);
        if (null == createMessageBean || TextUtils.isEmpty(createMessageBean.content) || null == createMessageBean.options) {
            iNotificationCallBack.onFaild(GlobalCode.Push.PUSH_EMPTY_EXCEPTION_PARAMS, GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EMPTY_EXCEPTION_PARAMS), "");
            return;
        }
        createMessageBean.isPushMessage = isPushMessage;
        createMessageBean.isOnline = isOnline;
        int delay = createMessageBean.options.delay;
        final Context finalContext = context;
        // delay 以秒为单位
        if (delay > 0) {
            // A Handler built without a Looper binds to the calling thread, which therefore needs
            // one. Example: delay 5 posts after 5000 ms. delay*1000 is int arithmetic, so it holds
            // for delays up to 2147483 seconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogHelper.info(LocalNotificationManager.class, "delay arrived");
                    showNotification(finalContext, createMessageBean, iNotificationCallBack);
                }
            }, delay * 1000);
        } else {
            // A zero or negative delay shows the notification at once on the calling thread.
            showNotification(finalContext, createMessageBean, iNotificationCallBack);
        }

    }

    /**
     * Plain local call: isPushMessage false, isOnline true.
     */
    public void createNotification(final Context context, String param, final INotificationCallBack iNotificationCallBack) {
        createNotification(context, false, true, param, iNotificationCallBack);
    }

    /**
     * Builds and posts one notification, then reports through iNotificationCallBack. Any exception
     * thrown inside the try goes to onFaild with PUSH_EXCEPTION_PARAMS and a ResultBean with
     * result false and an empty id.
     */
    public void showNotification(final Context context, final CreateMessageBean createMessageBean, final INotificationCallBack iNotificationCallBack) {
        LogHelper.info(TAG, "create notification with params = " + createMessageBean.toString());
        try {
            final CreateMessageBean.MessageOptions options = createMessageBean.options;
            // cover 为 true 且已有通知时沿用上一个 id，否则生成新的随机 id
            preNotificationId = (createMessageBean.options.cover && mNotificationBeans.size() > 0) ? preNotificationId : getRandomNotificationId();
            // The id must be settled before the builder and bean are made, since
            // getNotificationBuilder and getNotificationBean read preNotificationId rather than
            // this local.
            final int notificationId = preNotificationId;
            final NotificationCompat.Builder notificationCompatBuilder = getNotificationBuilder(context, createMessageBean, createMessageBean.content);
            // Recorded before the icon loads, so getAllMessage and removeNotificationById already
            // see it; with cover, the entry under the reused id is replaced.
            mNotificationBeans.put("" + preNotificationId, getNotificationBean(createMessageBean, options, notificationCompatBuilder));
            LogHelper.info(TAG, "random notification id " + preNotificationId);
            // Loads options.icon at 100 by 100. The success path uses that bitmap as the large
            // icon and the failure path a fallback; both post under notificationId.
            BitmapUtil.loadBitmapByGlide(context, options.icon, 100, 100, new IBitmap() {
                @Override
                public void bitMapCallBack(Bitmap bitmap) {
                    notificationCompatBuilder.setLargeIcon(bitmap);//设置通知中的大图
                    // Uses the id captured when this call started, so a later showNotification
                    // call cannot change which id is notified here.
                    NotificationManagerCompat.from(context.getApplicationContext()).notify(notificationId,
                            notificationCompatBuilder.build());
                    // The message text distinguishes a covered notification from a new one.
                    String resultMsg = ResourseUtil.getStringById(createMessageBean.options.cover ? R.string.push_cover_msg_success : R.string.push_create_msg_success);
                   // Data is the ResultBean JSON, for example result true with notificationId
                   // "12345".
                   String resultData = GsonHelper.toJsonString(new ResultBean(true, "" + notificationId));
                    iNotificationCallBack.onSuccess(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS, resultMsg, resultData);

                }

                @Override
                public void bitMapFaildCallBack(String msg) {
                    // Falls back to the app's own icon when the requested one could not be loaded.
                    Drawable mIconDrawable = AppUtils.getApplicationIcon(context);
                    if (mIconDrawable instanceof BitmapDrawable) {
                        // Only a BitmapDrawable app icon is used; other drawables fall back to
                        // the default resource.
                        BitmapDrawable bd = (BitmapDrawable) mIconDrawable;
                        Bitmap smallIcon = bd.getBitmap();
                        notificationCompatBuilder.setLargeIcon(smallIcon);
                    } else {
                        Bitmap smallIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.push);
                        notificationCompatBuilder.setLargeIcon(smallIcon);
                    }
                    NotificationManagerCompat.from(context.getApplicationContext()).notify(notificationId,
                            notificationCompatBuilder.build());

                    // Still reported as success, with a message saying the default icon was used.
                    String resultMsg = (ResourseUtil.getStringById(createMessageBean.options.cover ? R.string.push_use_default_icon : R.string.push_create_msg_use_default_icon));
                    iNotificationCallBack.onSuccess(GlobalCode.BridgeCode.BRIDGE_CALL_SUCCESS, resultMsg, GsonHelper.toJsonString(new ResultBean(true, notificationId+"")));
                }
            });
        } catch (Exception e) {
            iNotificationCallBack.onFaild(GlobalCode.Push.PUSH_EXCEPTION_PARAMS, e.getMessage(), GsonHelper.toJsonString(new ResultBean(false, "")));
            e.printStackTrace();
        }
    }


    /**
     * Snapshot for getAllMessage holding content, payload, title and the current preNotificationId
     * as text. It reads the field, so showNotification must have set it first.
     */
    private NotificationBean getNotificationBean(CreateMessageBean createMessageBean, CreateMessageBean.MessageOptions options, NotificationCompat.Builder notificationCompatBuilder) {
        NotificationBean bean = new NotificationBean();
        bean.notificationId = preNotificationId;
        bean.builder = notificationCompatBuilder;
        bean.notificationId = bean.notificationId;
        PushMessage pushMessage = new PushMessage();
        pushMessage.content = createMessageBean.content;
        pushMessage.payload = createMessageBean.payload;
        pushMessage.title = options.title;
        pushMessage.notificationId = preNotificationId + "";
        bean.pushMessage = pushMessage;
        return bean;
    }


    private NotificationCompat.Builder getNotificationBuilder(Context context, CreateMessageBean createMessageBean, String content) throws Exception {

        // Only the exact string "system", the MessageOptions default, chooses the channel with
        // sound; any other value, empty included, picks the silent one.
        boolean voice = TextUtils.equals("system", createMessageBean.options.sound);
        String title = createMessageBean.options.title;
        String subTitle = createMessageBean.options.subtitle;
        long when = createMessageBean.options.when;

        // An empty or null title falls back to the app name.
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getAppName(context);
        }
        NotificationCompat.Builder notificationCompatBuilder;
        //设置通知栏消息属性

        if (voice) {
            // DEFAULT_ALL applies default sound, vibration and lights on versions before Android
            // 8.0; from 8.0 the channel decides.
            notificationCompatBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelId).setDefaults(NotificationCompat.DEFAULT_ALL); //设置为默认的声音

        } else {
            notificationCompatBuilder = new NotificationCompat.Builder(context.getApplicationContext(), channelIdNoVoice);
        }

        // A tap sends a broadcast to NotificationIntentReceive carrying the whole bean, flags
        // included, as JSON under msg_data.
        Intent intent = new Intent(Platform.getInstance().getContext(), NotificationIntentReceive.class);
        intent.putExtra("msg_data", GsonHelper.toJsonString(createMessageBean));
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent; a covering notification updates the extras of the one it replaces.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Platform.getInstance().getContext(), preNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification when tapped; its entry in mNotificationBeans stays
        // until removeNotificationById or cleanNofications.
        notificationCompatBuilder.setContentText(content)
                .setContentTitle(title)
                .setSubText(subTitle)
                .setWhen(when)//发出时间
                .setSmallIcon(R.drawable.push_small)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        return notificationCompatBuilder;
    }


    /**
     * Expects JSON with a boolean notify, such as {"notify":true}, and stores it under autoNotify.
     * A missing or malformed value throws JSONException and nothing is saved. Returns an empty
     * string.
     */
    public String setAutoNotification(Context context, String param) throws JSONException {
        JSONObject data = new JSONObject(param);
        PreferencesUtil.getInstance().init(context).saveParam("autoNotify", data.getBoolean("notify"));
        return "";
    }


    /**
     * Cancels every notification this app has shown, tracked or not, and forgets all tracked ones.
     * With the map empty, the next showNotification takes a random id even when cover is set.
     */
    public void cleanNofications(Context context) {
        LogHelper.info(LocalNotificationManager.class, " cleanNofications");
        NotificationManagerCompat.from(context.getApplicationContext()).cancelAll();
        mNotificationBeans.clear();
        preNotificationId = 0;
    }


    /**
     * Only ids tracked in mNotificationBeans can be cancelled: an empty map throws with the
     * PUSH_EXCEPTION_PARAMS message, and an unknown id with PUSH_EXCEPTION_NO_NOTIFICATION.
     * preNotificationId is not changed, so while other entries remain, a following covering call
     * may reuse the removed id.
     */
    public void removeNotificationById(Context context, int notificationId) throws Exception {

        if (mNotificationBeans.size() <= 0) {
            throw new Exception(GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_PARAMS));
        }
        if (!mNotificationBeans.containsKey("" + notificationId)) {
            throw new Exception(GlobalCode.Push.getMsgByCode(GlobalCode.Push.PUSH_EXCEPTION_NO_NOTIFICATION));
        } else {
            mNotificationBeans.remove("" + notificationId);
            NotificationManagerCompat.from(context.getApplicationContext()).cancel(notificationId);
        }
    }


    /**
     * Lists the PushMessage of each tracked notification in creation order as a JSON array; with
     * nothing tracked the array has no elements.
     */
    public String getAllMessage() {
        PushMessage[] pushMessages = new PushMessage[mNotificationBeans.size()];
        int i = 0;
        for (Map.Entry<String, NotificationBean> entry : mNotificationBeans.entrySet()) {
            pushMessages[i] = entry.getValue().pushMessage;
            ++i;
        }
        return GsonHelper.toJsonString(pushMessages);
    }


    /**
     * Draws from 0 to 2147483646 with a new Random on each call and draws again while the value is
     * already a tracked key, so the id returned never matches one in mNotificationBeans.
     */
    private int getRandomNotificationId() {
        Random r = new Random();
        int notificationId = r.nextInt(Integer.MAX_VALUE);
        if (mNotificationBeans.containsKey(""+notificationId)) {
            return getRandomNotificationId();
        } else {
            return notificationId;
        }
    }
}
