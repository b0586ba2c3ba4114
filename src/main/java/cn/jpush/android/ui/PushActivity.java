/*
 * Displays an incoming push message and reports what the user does with it. onCreate reads the
 * PushMessage extra and re-dispatches messages in status 2. It then either builds a grid or list
 * of the message's items, or hands the intent to handleIntent, which onNewIntent also calls.
 * handleIntent shows a confirmation dialog or posts a delayed message, chosen by message type, to
 * an ActivityHandler built with this activity. The static showRichMessage and showUrlMessage build
 * the screen from shared fields such as pushMessage and msgId, the package's click listeners read
 * msgId and finish the activity, and onDestroy releases whichever views were created.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.NotificationMessage;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.data.RichPushView;
import cn.jpush.android.data.UrlMessage;
import cn.jpush.android.data.UrlUtils;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.LogUtil;
import cn.jpush.android.util.PushUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PushActivity extends Activity {

    PushMessage pushMessage;

    /**
     * Chooses the action code onBackPressed reports: 1008 when true, 1006 otherwise.
     */
    boolean fromNotification = false;

    /**
     * Set by handleIntent from the message, or null when there is none. The listeners, action
     * reports and notification cancels identify the message by it.
     */
    String msgId;

    /**
     * Non-null only after a full-screen page was built; onDestroy releases it.
     */
    BrowserLayout browserLayout;

    ProgressDialog progressDialog;

    /**
     * Kept so onKeyDown can dismiss the confirmation dialog on Back.
     */
    private AlertDialog alertDialog = null;

    /**
     * Created by showRichMessage and by the in-app, non-full-screen path of showUrlMessage;
     * onDestroy releases it.
     */
    RichPushView richView;

    PushCallback callback = new ActivityCallback(this);

    /**
     * handleIntent posts messages 0, 2 and 4 here with a 500 ms delay instead of building the
     * screen directly.
     */
    Handler handler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.debug();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent != null) {
            // strings[3] is the extra key for the message, here and in handleIntent.
            pushMessage = (PushMessage) intent.getSerializableExtra(strings[3]);
            // A message in status 2 is moved to status 1 with action 3 and dispatched to
            // NotificationHelper before anything is displayed.
            if (pushMessage != null && pushMessage.status == 2) {
                pushMessage.status = 1;
                pushMessage.action = 3;
                NotificationHelper.dispatchNotification(this, pushMessage);
            }

            // With this extra set, the activity shows the message's items and never calls
            // handleIntent, so msgId stays null and no window flags are applied.
            final boolean showList = intent.getBooleanExtra(strings[6], false);
            if (showList) {
                // 多条消息：按样式以网格或列表显示
                PushMessage message = pushMessage;
                LogUtil.info();
                List moreMsg = message.items;
                MessageListAdapter adapter = new MessageListAdapter(this, Integer.MIN_VALUE, moreMsg);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                TextView titleView = new TextView(this);
                titleView.setText(strings[5]);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextColor(Color.GREEN);
                // The title background is a nine-patch asset whose stretch data comes from
                // getNinePatchChunk. If the asset cannot be opened, the title falls back to plain
                // white.
                try {
                    InputStream stream = getResources().getAssets().open(strings[2]);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (bitmap == null) {
                        throw new RuntimeException(strings[0]);
                    }
                    titleView.setBackgroundDrawable(new NinePatchDrawable(getResources(),
                            new NinePatch(bitmap, bitmap.getNinePatchChunk(), null)));
                    stream.close();
                } catch (IOException e) {
                    LogUtil.error();
                    titleView.setBackgroundColor(Color.WHITE);
                }
                // Title strip is 50 dp high with a 5 dp top margin.
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, PushUtils.dpToPx(this, 50.0F));
                titleParams.topMargin = PushUtils.dpToPx(this, 5.0F);
                layout.addView(titleView, titleParams);
                // listStyle 0 gives a two-column grid inside a RelativeLayout with its own
                // nine-patch background. listStyle 1 gives a ListView as the whole content, and
                // any other value sets no content view.
                if (message.listStyle == 0) {
                    GridView gridView = new GridView(getApplicationContext());
                    gridView.setNumColumns(2);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new GridItemClickListener(this, moreMsg));
                    LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RelativeLayout container = new RelativeLayout(this);
                    RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Margins of 4 dp at the sides and 15 dp at the bottom inset the grid from the
                    // container's edges; a missing asset again falls back to white.
                    containerParams.bottomMargin = PushUtils.dpToPx(this, 15.0F);
                    containerParams.leftMargin = PushUtils.dpToPx(this, 4.0F);
                    containerParams.rightMargin = PushUtils.dpToPx(this, 4.0F);
                    container.addView(gridView, containerParams);
                    try {
                        InputStream stream = getResources().getAssets().open(strings[1]);
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        if (bitmap == null) {
                            throw new RuntimeException(strings[4]);
                        }
                        container.setBackgroundDrawable(new NinePatchDrawable(getResources(),
                                new NinePatch(bitmap, bitmap.getNinePatchChunk(), null)));
                        stream.close();
                    } catch (IOException e) {
                        LogUtil.error();
                        container.setBackgroundColor(Color.WHITE);
                    }
                    layout.addView(container, gridParams);
                    setContentView(layout);
                } else if (message.listStyle == 1) {
                    ListView listView = new ListView(getApplicationContext());
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new ListItemClickListener(this, moreMsg));
                    setContentView(listView);
                }
            } else {
                // requestWindowFeature must run before any content view is set, and here content
                // is only set later, by the delayed handler messages or the static builders.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (pushMessage != null && pushMessage.fullScreen) {  //全屏
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                    );
                }
                // Only this path applies the no-title and full-screen window settings before the
                // message screen is built.
                handleIntent(intent);
            }
        } else {
            LogUtil.warn();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent for the running activity goes only through handleIntent, so onCreate's
        // status-2 dispatch and window flags are not applied again.
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Each of these may be null depending on which display path ran.
        if (richView != null) {
            richView.release();
        }
        if (browserLayout != null) {
            browserLayout.release();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the confirmation dialog when it is showing and is still passed on to the
        // default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleIntent(Intent intent) {
        // pushMessage and msgId are replaced on every call, including calls from onNewIntent.
        boolean needConfirm = intent.getBooleanExtra(strings[8], false);
        PushMessage pushMessage = (PushMessage) intent.getSerializableExtra(strings[3]);
        this.pushMessage = pushMessage;
        msgId = pushMessage != null ? pushMessage.messageId : null;
        // Confirmation mode shows a dialog made of a prefix text plus the message content, then
        // returns without finishing, so the dialog buttons end the activity. With no message it
        // returns without doing anything.
        if (needConfirm) {
            if (this.pushMessage != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(strings[9] + pushMessage.content + "");
                builder.setPositiveButton(strings[12], new PositiveClickListener(this, pushMessage));
                builder.setNegativeButton(strings[10], new NegativeClickListener(this));
                alertDialog = builder.create();
                alertDialog.show();
            }
            return;
        }

        if (pushMessage != null) {
            // Each type posts one handler message after 500 ms. Removing that message and a paired
            // one first leaves a single pending post when intents repeat: type 0 posts 4 and
            // clears 5, type 1 posts 2 and clears 3, type 2 posts 0 and clears 1.
            switch (pushMessage.type) {
                case 0:
                    handler.removeMessages(4);
                    handler.removeMessages(5);
                    handler.sendEmptyMessageDelayed(4, 500);
                    return;
                case 1:
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(2, 500);
                    return;
                case 2:
                    NotificationMessage notificationMessage = (NotificationMessage) pushMessage;
                    // A type 2 message is shown if it has a valid URL with richType 1, or a local
                    // file that exists once every occurrence of strings[7] is removed from its
                    // path. For example, a valid URL with richType 2 and no file cancels the
                    // notification and finishes.
                    boolean urlReady = UrlUtils.isValid(notificationMessage.url) && notificationMessage.richType == 1;
                    boolean hasLocalFile = !TextUtils.isEmpty(notificationMessage.localPath) && new File(notificationMessage.localPath.replace(strings[7], "")).exists();
                    if (urlReady || hasLocalFile) {
                        handler.removeMessages(0);
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(0, 500);
                        return;
                    }
                    NotificationHelper.cancelByKey(this, pushMessage.messageId, 0);
                    finish();
                    return;
                // Unknown types cancel the notification and then reach the finish below, as a null
                // message does.
                default:
                    new StringBuilder(strings[11]).append(pushMessage.type).toString();
                    LogUtil.warn();
                    NotificationHelper.cancelByKey(this, msgId, 0);
            }
        }
        finish();
    }

    /**
     * Always reports action 1000 and creates richView before looking at showMode. Mode 1 loads a
     * page, mode 0 fills richView from the page fields, and any other mode cancels the
     * notification and finishes.
     */
    static void showRichMessage(PushActivity activity) {
        LogUtil.info();
        RichPushMessage message = (RichPushMessage) activity.pushMessage;
        ServiceInterface.reportAction(activity.msgId, 1000, activity);
        activity.richView = new RichPushView(activity, activity.pushMessage);
        if (message.showMode == 1) {
            String url = message.page.url;
            new StringBuilder(strings[14]).append(url).toString();
            LogUtil.info();
            if (UrlUtils.isValid(url)) {
                String localPath = message.page.localPath;
                // Full-screen pages go into a BrowserLayout and return early, so richView is
                // created but is never set as content or given listeners, and no close button is
                // added on this path.
                if (message.fullScreen) {
                    activity.browserLayout = new BrowserLayout(activity, message);
                    activity.setContentView(activity.browserLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // A local copy is preferred over the URL when its file exists after strings[7]
                    // is stripped from the path.
                    if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[7], "")).exists()) {
                        activity.browserLayout.loadUrl(localPath);
                        return;
                    }
                    activity.browserLayout.loadUrl(url);
                    return;
                }
                // Without full screen, richView loads the page with both flags true and then
                // becomes the content view further down.
                if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[7], "")).exists()) {
                    activity.richView.loadUrl(localPath, true, true);
                } else {
                    activity.richView.loadUrl(url, true, true);
                }
            } else {
                new StringBuilder(strings[13]).append(url).toString();
                LogUtil.debug();
                NotificationHelper.cancelByKey(activity, activity.msgId, 0);
                activity.finish();
            }
        } else {
            if (message.showMode != 0) {
                new StringBuilder(strings[15]).append(message.showMode).toString();
                LogUtil.debug();
                NotificationHelper.cancelByKey(activity, activity.msgId, 0);
                activity.finish();
                return;
            }
            // Mode 0 builds a native layout from the page's title, header, footer, subtitle, text,
            // image, link and style.
            new StringBuilder(strings[16]).append(message.page).toString();
            LogUtil.info();
            activity.richView.setTitle(message.page.title);
            activity.richView.setHeader(message.page);
            activity.richView.setFooter(message.page);
            activity.richView.setSubtitle(message.page.subtitle);
            activity.richView.setText(message.page.text);
            activity.richView.setImage(message.page.image);
            activity.richView.setLink(message.page.link);
            activity.richView.setStyle(message.page.style);
        }
        // The content is set before the listeners are attached; RichActionListener is given the
        // message and RichCloseClickListener the activity.
        activity.setContentView(activity.richView);
        activity.richView.setOnActionListener(new RichActionListener(activity, message));
        activity.richView.setOnCloseListener(new RichCloseClickListener(activity));
    }

    /**
     * openMode 0 shows the URL inside the app and any other value hands it to an external
     * activity. Action 1000 is reported in every case except an invalid in-app URL, which only
     * cancels the notification and finishes.
     */
    static void showUrlMessage(PushActivity activity) {
        LogUtil.info();
        UrlMessage message = (UrlMessage) activity.pushMessage;
        String url = message.url;
        if (message.openMode == 0) {
            if (UrlUtils.isValid(url)) {
                String localPath = message.localPath;
                // Full screen uses a BrowserLayout whose close button just finishes. Otherwise
                // richView loads the page with the first flag false, where showRichMessage passes
                // true, and its close goes through DismissClickListener, which reports 1006 and
                // clears the notification.
                if (message.fullScreen) {
                    activity.browserLayout = new BrowserLayout(activity, message);
                    activity.browserLayout.showCloseButton(new CloseClickListener(activity));
                    activity.setContentView(activity.browserLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // A local copy is preferred over the URL when its file exists after strings[7]
                    // is stripped.
                    if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[7], "")).exists()) {
                        activity.browserLayout.loadUrl(localPath);
                    } else {
                        activity.browserLayout.loadUrl(url);
                    }
                } else {
                    activity.richView = new RichPushView(activity, activity.pushMessage);
                    if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[7], "")).exists()) {
                        activity.richView.loadUrl(localPath, false, true);
                    } else {
                        activity.richView.loadUrl(url, false, true);
                    }
                    activity.setContentView(activity.richView);
                    activity.richView.setOnCloseListener(new DismissClickListener(activity));
                }
                ServiceInterface.reportAction(activity.msgId, 1000, activity);
            } else {
                NotificationHelper.cancelByKey(activity, activity.msgId, 0);
                activity.finish();
            }
        } else {
            ServiceInterface.reportAction(activity.msgId, 1000, activity);
            // The intent uses strings[17] as its action and the parsed URL as its data. NEW_TASK
            // with CLEAR_TOP lets it start outside this activity's task, and this activity
            // finishes right after.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(strings[17], uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default Activity implementation of onBackPressed finishes the activity; the action
        // report below then records 1008 or 1006 depending on fromNotification.
        super.onBackPressed();
        if (fromNotification) {
            ServiceInterface.reportAction(msgId, 1008, this);
        } else {
            ServiceInterface.reportAction(msgId, 1006, this);
        }
        finish();
    }

    /**
     * Package-visible table filled once at class initialization. The methods above read indexes 0
     * to 17 as extra keys, dialog texts, asset names, an intent action and log prefixes.
     */
    static final String[] strings;

    static {
        strings = new String[]{
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
        };
    }

    // 按位异或还原字符串
    private static String decode(String value) {
        // Same scheme as BrowserLayout.decode, but with keys 53, 41, 60, 34 and 50 chosen by
        // position modulo 5. For example, index 8 gives 8 % 5 = 3 and key 34. The result is
        // interned.
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[index] = (char) (key ^ chars[index]);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
