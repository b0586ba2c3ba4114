// Stand-in for JPush's push screen callback type (nothing calls it).
package cn.jpush.android.ui;

interface PushCallback {
}
