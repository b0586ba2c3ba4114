// Stand-in for ShareSDK's Platform: a share platform as the stand-in ShareCore builds it from the dev-info settings.
package cn.sharesdk.framework;

public class Platform {
	private final String name;
	private final int platformId;
	boolean available;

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
}
