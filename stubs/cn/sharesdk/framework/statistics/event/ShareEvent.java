// Stand-in for ShareSDK's share statistics event.
package cn.sharesdk.framework.statistics.event;

public class ShareEvent {
	public String eventName;
	public int platformId;
}
