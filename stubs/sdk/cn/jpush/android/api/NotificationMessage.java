// Stand-in for JPush (not served here): a notification as handed to the message receiver.
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    /** the custom key/values sent with the notification, as JSON text */
    public String notificationExtras;
}
