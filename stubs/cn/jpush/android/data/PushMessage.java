// Stand-in for JPush's pushed message, as PushActivity reads it from its intent.
package cn.jpush.android.data;

import java.io.Serializable;
import java.util.List;

public class PushMessage implements Serializable {
    public int status;
    public int action;
    /** 0 rich, 1 url, 2 notification. */
    public int type;
    public String messageId;
    public String content;
    public boolean fullScreen;
    public List items;
    /** 0 grid, 1 list. */
    public int listStyle;
}
