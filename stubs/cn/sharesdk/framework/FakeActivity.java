// Stand-in for ShareSDK's FakeActivity (only its type is used, by ActivityLaunchHandler).
package cn.sharesdk.framework;

public class FakeActivity {
}
