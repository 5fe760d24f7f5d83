/*
 * Keeps the home-screen widget, the ongoing notification and the stored running flag in step, and
 * starts or stops SecurityService when the widget image is tapped. onUpdate builds fresh views for
 * each widget, with click actions and the current state. A tap broadcasts the CLICK action, which
 * onReceive turns into a toggle, or only into a redraw when the widgetUpdateNotice extra is true.
 * updateNotification only edits the views it is given, so each caller must push them with
 * updateAppWidget afterwards. The views sit in a static field that every instance in the process
 * shares.
 */
package com.draletia.alarm.activity.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.draletia.alarm.activity.MainActivity;
import com.draletia.alarm.activity.R;
import com.draletia.alarm.activity.SecurityService;
import com.draletia.alarm.utils.PrefsManage;

/**
 * 更新界面widget的继承类
 */
public class SecurityWidgetProvider extends AppWidgetProvider {

    /**
     * Static because a receiver instance may serve only a single broadcast; the views outlive it
     * within the process but are null after a restart, and onReceive then rebuilds them.
     */
    private static RemoteViews widgetViews;
    /**
     * 安全通知
     */
    public static final int SAFE_NOTIFY = 1;
    /**
     * Set on first use in either branch of updateNotification; it lives on the instance, so a new
     * instance starts with it null.
     */
    private NotificationManager notificationManager;

    // 更新通知栏
    private void updateNotification(Context context, boolean enable,
            RemoteViews widgetViews) {

        // Both branches use the same id SAFE_NOTIFY, so posting again replaces the earlier
        // notification, and cancel removes it whichever call posted it.
        if (enable) { // 状态设置为正在运行---widget与通知栏状态
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            int icon = R.drawable.notification_icon;
            String tickerText = context.getResources().getString(
                    R.string.safe_start_from_widget);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(icon, tickerText, when);
            CharSequence contentTitle = context.getResources().getString(
                    R.string.app_name);
            CharSequence contentText = context.getResources().getString(
                    R.string.mobile_security);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, 0);
            notification.setLatestEventInfo(context, contentTitle, contentText,
                    contentIntent);
            // Plain assignment leaves FLAG_ONGOING_EVENT as the only flag on this notification.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
            notificationManager.notify(SAFE_NOTIFY, notification);
            widgetViews.setImageViewResource(R.id.widget_img,
                    R.drawable.widget_on);
        }
        else { // 状态为停止，widget的状态也为停止
            // The enable branch always fetches the manager, but this instance may never have run
            // it, so it is fetched here when missing.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager.cancel(SAFE_NOTIFY);
            widgetViews.setImageViewResource(R.id.widget_img,
                    R.drawable.widget_off);
        }

    }

    // 广播
    @Override
    public void onReceive(Context context, Intent intent) {

        if (widgetViews == null) {
            widgetViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            // New views, as in a restarted process, need the clicks that onUpdate sets.
            widgetViews.setOnClickPendingIntent(R.id.widget_img, PendingIntent.getBroadcast(context,
                    0, new Intent("com.draletia.alarm.widget.action.CLICK"), 0));
            widgetViews.setOnClickPendingIntent(R.id.widget_bg, PendingIntent.getActivity(context,
                    0, new Intent(context, MainActivity.class), 0));
        }
        String action = intent.getAction();
        if ("com.draletia.alarm.widget.action.CLICK".equals(action)) {
            // A true widgetUpdateNotice extra only redraws from the stored flag without toggling;
            // without the extra the tap flips the state.
            if (intent.getBooleanExtra("widgetUpdateNotice", false)) {
                updateNotification(context, PrefsManage.getIsRunning(context),
                        widgetViews);
            }
            else {
                // Each toggle changes the notification and image first, then the stored flag, then
                // the service, so a later redraw from the flag shows the same state.
                if (PrefsManage.getIsRunning(context)) {
                    // 停止防盗程序，先修改通知栏与状态
                    updateNotification(context, false, widgetViews);
                    PrefsManage.setIsRunning(context, false);

                    context.stopService(new Intent(context, SecurityService.class)); // 停止防盗Service

                }
                else {
                    // 启动防盗程序，先修改通知栏与状态
                    updateNotification(context, true, widgetViews);
                    PrefsManage.setIsRunning(context, true);

                    context.startService(new Intent(context, SecurityService.class)); // 开启防盗Service

                }
            }

            // 更新Widget
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            ComponentName componentName = new ComponentName(context,
                    SecurityWidgetProvider.class);
            // Pushes the shared views to every widget instance of this provider, since one tap
            // changes the state they all show.
            appWidgetManager.updateAppWidget(
                    appWidgetManager.getAppWidgetIds(componentName),
                    widgetViews);
        }
        // The base class still dispatches the standard widget broadcasts, such as the update that
        // leads to onUpdate; the custom CLICK action has no handler there.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
            int[] appWidgetIds) {

        // Each id gets new views that replace the static field, so after the loop the field holds
        // the last widget's views; an empty array leaves it unchanged.
        for (int i = 0; i < appWidgetIds.length; ++i) {
            int appWidgetId = appWidgetIds[i];

            widgetViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget);

            // 修改图标状态
            updateNotification(context, PrefsManage.getIsRunning(context),
                    widgetViews);

            // 设置PendingIntent 启动按钮更新事件广播
            Intent widgetIntent = new Intent("com.draletia.alarm.widget.action.CLICK");
            // Both click actions use request code 0; one is a broadcast and the other an activity
            // PendingIntent, so they do not replace each other.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, widgetIntent, 0);
            // 增加点击事件
            widgetViews.setOnClickPendingIntent(R.id.widget_img, pendingIntent);


            // 设置PendingIntent 启动设置主界面
            Intent settings = new Intent(context, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 0, settings, 0);
            widgetViews.setOnClickPendingIntent(R.id.widget_bg,
                    pendingIntent);

            // 更新Widget
            appWidgetManager.updateAppWidget(appWidgetId, widgetViews);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
