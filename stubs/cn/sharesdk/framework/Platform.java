// Stand-in for ShareSDK's Platform: a share platform as the stand-in ShareCore builds it from the dev-info settings.
// Its sign-in is not rebuilt: authorize() always answers "not authorized" (cancelled).
package cn.sharesdk.framework;

public class Platform {
	private final String name;
	private final int platformId;
	boolean available;
	private PlatformActionListener listener;

	Platform(String name, int platformId, boolean available) {
		this.name = name;
		this.platformId = platformId;
		this.available = available;
	}

	public String getName() {
		return name;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (listener != null) {
			listener.onCancel(this, 1);
		}
	}
}
