// Stand-in for JPush's url message.
package cn.jpush.android.data;

public class UrlMessage extends PushMessage {
    public String url;
    public int openMode;
    public String localPath;
}
