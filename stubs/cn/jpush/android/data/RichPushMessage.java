// Stand-in for JPush's rich message and its page.
package cn.jpush.android.data;

import java.io.Serializable;

public class RichPushMessage extends PushMessage {
    public int showMode;
    public Page page;

    public static class Page implements Serializable {
        public String url;
        public String localPath;
        public String title;
        public String subtitle;
        public String text;
        public String image;
        public String link;
        public String style;
    }
}
