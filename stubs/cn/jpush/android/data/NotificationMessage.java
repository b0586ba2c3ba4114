// Stand-in for JPush's notification message; its url is shown as a url message.
package cn.jpush.android.data;

public class NotificationMessage extends UrlMessage {
    public int richType;
}
