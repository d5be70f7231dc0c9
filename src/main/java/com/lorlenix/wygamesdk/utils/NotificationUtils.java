/*
 * Checks whether the app may post notifications, prompts the user toward the system settings page
 * when it may not, and builds and posts a notification. The static methods form the permission
 * path: showPermissionDialog calls areNotificationsEnabled, which picks a reflective check by API
 * level, and the dialog's confirm button calls openAppNotificationSettings. Instances wrap a
 * Context and cache one NotificationManager. showNotification creates the channel on API 26+
 * before building, then posts under a fixed id, so each new notification replaces the previous
 * one.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.lorlenix.wygamesdk.common.SdkCommon;
import com.lorlenix.wygamesdk.view.CustomMyDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** 
 * @desc 通知工具类
 */
public class NotificationUtils extends ContextWrapper {

	/**
	 * Holds the prompt that is currently shown. A new call dismisses any showing instance before
	 * replacing it, and both button listeners reach the dialog through this field, so they close
	 * whichever prompt is current.
	 */
	private static CustomMyDialog permissionDialog;

    /**
     * Null until getNotificationManager first runs. Read it through that method rather than
     * directly.
     */
    private NotificationManager notificationManager;

    /**
     * The given context becomes the wrapped base that getSystemService and getApplicationContext
     * use in the instance methods.
     */
    public NotificationUtils(Context context) {
        super(context);
    }
    
    public static void showPermissionDialog(final Activity context) {
        // Nothing is shown when notifications are already enabled or when the activity is null.
        // The check uses the global context from Utils, while the dialog itself is attached to the
        // activity.
        if(!areNotificationsEnabled(Utils.getContext())&&context!=null){
            if(permissionDialog!=null&&permissionDialog.isShowing()){
                permissionDialog.dismiss();
            }
            permissionDialog = new CustomMyDialog(2, context, "温馨提示", "是否开启通知权限?",
								new CustomMyDialog.ConfirmListioner() {
                        @Override
                        public void ConfirmEvent(String description) {
	                		permissionDialog.dismiss();
                            //打开手机设置里面的应用通知管理设置页面
                            openAppNotificationSettings(Utils.getContext());
                        }
	                }, new CustomMyDialog.CancelListioner() {
                        @Override
                        public void CancelEvent(String description) {
                    		permissionDialog.dismiss();
                        }
	                }, null, "确定", "取消", "");
            permissionDialog.setCanotBackPress();
            // Touches outside the dialog don't close it, so the user has to answer with a button.
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.show();
        }
    }

    /**
     * 判断通知权限是否打开
     *
     * @param context
     * @return
     */
    public static boolean areNotificationsEnabled(Context context) {
        // On API 26 and above, the answer comes from the notification service through reflection;
        // earlier versions ask AppOpsManager. The two checks fail differently: the service check
        // reports enabled, while the AppOps check reports disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isNotificationEnabledViaService(context);
        } else {
            return isNotificationOpAllowed(context);
        }
    }

    /**
     * 打开手机设置里面的应用通知管理设置页面
     */
    public static void openAppNotificationSettings(Context context) {
        // One intent is built per API band, and each is started with NEW_TASK because the context
        // passed in may not be an activity. The bands are: 26+ opens the app details page; 21–25
        // opens the app notification settings action with package and uid extras; 19 opens the
        // details page through a parsed package: URI; other levels from 9 open the details page; 8
        // and below name the settings app's screen by class.
        Intent intent = new Intent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
        }
        context.startActivity(intent);
    }

    /**
     * 获取通知管理者类型
     *
     * @return
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * 通过AppOpsManager判断通知是否打开
     *
     * @param context
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static boolean isNotificationOpAllowed(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        // The initial true is never returned: the try assigns the reflective result, and the catch
        // assigns false.
        boolean appOpsAllowed = true;
        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            // checkOpNoThrow(op, uid, package) and the OP_POST_NOTIFICATION constant are found by
            // reflection. Only MODE_ALLOWED counts as enabled.
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", new Class[]{Integer.TYPE, Integer.TYPE, String.class});
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            appOpsAllowed = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED;
        } catch(Exception e){
            e.printStackTrace();
            appOpsAllowed = false;
        }
        return appOpsAllowed;
    }

    /**
     * Gets the service object behind NotificationManager through its non-public getService method
     * and asks whether this package and uid may post. Any failure is swallowed and the method
     * returns true, so showPermissionDialog then shows no prompt.
     */
    private static boolean isNotificationEnabledViaService(Context context){
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try{
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method sServiceMethod = notificationManager.getClass().getDeclaredMethod("getService");
            sServiceMethod.setAccessible(true);
            Object sService = sServiceMethod.invoke(notificationManager);
            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage",String.class,int.class);
            method.setAccessible(true);
            return (boolean) method.invoke(sService,pkg,uid);
        }catch (Exception e){
        }
        return true;
    }

    /**
     * 8.0及以上创建通知渠道(NotificationChannel)
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
    	//通知渠道的id
        String id = "channel_1";
        //用户可以看到的通知渠道的名字.
        CharSequence name = "channel_name_1";
        // The id must match the channel id that buildChannelNotification passes to
        // Notification.Builder. Creating a channel that already exists keeps the importance it
        // already has.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(id, name,importance);
        //最后在notificationmanager中创建该通知渠道
        getNotificationManager().createNotificationChannel(mChannel);
    }

    /**
     * 发送通知(通用)
     * @param title
     * @param content
     */
    public void showNotification(String title ,String content ,Bitmap bitmap) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created first because the API 26 builder names channel_1, and a
            // notification posted to a channel that doesn't exist is not shown.
            createNotificationChannel();
            Notification.Builder builder = buildChannelNotification(title,content,bitmap);
            notification = builder.build();
        } else {
            NotificationCompat.Builder builder = buildCompatNotification(title,content,bitmap);
            notification = builder.build();
        }
        // Fixed id 1, so a later call replaces the earlier notification instead of adding another.
        getNotificationManager().notify(1, notification);
    }

    /**
     * 通知标题、内容
     * @param title 标题
     * @param content 内容
     * @return Builder
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String content, Bitmap bitmap) {
        // The expanded view repeats the title and shows the full content, so long text isn't cut
        // to one line. This builder sets no content intent.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)                                            //标题
                .setContentText(content)                                          //内容
                .setSmallIcon(Utils.getIdentifier("wy_iv_float_whale","drawable"))          //小图标
                .setLargeIcon(bitmap)                                            //大图标
                .setStyle(bigTextStyle)
                .setAutoCancel(true); // gets automatically cancelled when the notification is clicked
    }

    /**
     * 8.0及以上通知标题、内容
     * @param title 标题
     * @param content 内容
     * @return Notification.Builder
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(String title, String content, Bitmap bitmap) {
        // With no game activity registered, the notification has no content intent, as before O.
        PendingIntent pendingIntent = null;
        // The intent targets the registered game activity's class. Request code 0 with flags 0
        // means repeated calls get back the same PendingIntent.
        if(SdkCommon.gameActivity!=null){
            Intent intent = new Intent(Utils.getContext(), SdkCommon.gameActivity.getClass());
            pendingIntent = PendingIntent.getActivity(Utils.getContext(), 0, intent, 0);
        }
        // The badge number stays at 1, which matches the single notification id that
        // showNotification uses.
        return new Notification.Builder(getApplicationContext(), "channel_1")
                .setContentTitle(title)                                            //标题
                .setContentText(content)                                          //内容
                .setContentIntent(pendingIntent)
                .setSmallIcon(Utils.getIdentifier("wy_iv_float_whale","drawable"))          //小图标
                .setLargeIcon(bitmap)                                            //大图标
                .setNumber(1)
                .setAutoCancel(true); // gets automatically cancelled when the notification is clicked
    }
}
