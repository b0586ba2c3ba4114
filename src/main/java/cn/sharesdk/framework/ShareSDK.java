/*
 * Static entry point that keeps one ShareCore, the application context and a map of registered
 * services. initSDK creates all three and must run before getPlatformList, registerService,
 * unregisterService and the developer-info setters, all of which use core directly. Every platform
 * lookup goes through getPlatformList, which narrows core's list to the available entries. Each
 * developer-info setter packs its arguments into a string map and hands it to core under a
 * platform key. stopSDK unbinds and clears the services, stops the event reporter and sets core
 * back to null, so a later initSDK call runs in full again.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.framework.network.NetConfig;
import cn.sharesdk.framework.statistics.EventReporter;
import cn.sharesdk.framework.statistics.event.ShareEvent;
import cn.sharesdk.framework.utils.Logger;
import cn.sharesdk.framework.utils.UIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ShareSDK的入口类。包含了一系列API，通过这些API可以对ShareSDK进行基本的配置，以及获取平台实例。
 */
public class ShareSDK {
	/**
	 * Set by initSDK and cleared by stopSDK; the methods here test it for null to tell whether the
	 * SDK is initialized.
	 */
	static ShareCore core;
	private static Context appContext;
	/**
	 * Keyed by the hashCode of the service Class rather than by the Class itself, and created only
	 * in initSDK; it also serves as the lock for register, unregister and stop.
	 */
	private static HashMap<Integer, Service> services;

	private static boolean statsEnabled;
	/**
	 * Changed only through setNetworkDevInfoEnable, so it stays at the default false until that
	 * call is made.
	 */
	private static boolean networkDevInfoEnabled;

	/**
	 * True only when statistics were enabled at init and network device info was switched on as
	 * well; either flag left false makes this false.
	 */
	static boolean isEnabled() {
		return statsEnabled && networkDevInfoEnabled;
	}

	/**
	 * 获取指定名称的平台实例
	 * 
	 * @param context 上下文对象
	 * @param name 指定平台的名称
	 * @return 返回的平台实例。 如果没有找到这个平台，返回的是null
	 */
	public static Platform getPlatform(Context context, String name) {
		// A null name returns early, before getPlatformList runs, so it never hits the null-core
		// exception.
		if (name == null) {
			return null;
		}
		// Throws NullPointerException if initSDK has not run, because it is built on
		// getPlatformList.
		Platform[] platforms = getPlatformList(context);
		if (platforms == null) {
			return null;
		}
		// Linear scan over the available platforms; the first name match wins, and a name with no
		// match falls through to null.
		for (Platform plat : platforms) {
			if (name.equals(plat.getName())) {
				return plat;
			}
		}
		return null;
	}

	/**
	 * 获取当前所有可用平台的实例
	 * @param context 上下文对象
	 * @return 以Platform[]集合形式返回的平台实例，没有可用平台时返回null
	 */
	public static synchronized Platform[] getPlatformList(Context context) { 
		// Start time for the debug timing logs; it is reset once the core list has been fetched,
		// so each log times one step.
		long start = System.currentTimeMillis();
		// Core doubles as the initialized flag, so calling this before initSDK or after stopSDK
		// throws.
		if (core == null) {
			throw new NullPointerException("Please call ShareSDK.initSDK(Context) before any action.");
		}
		ArrayList<Platform> list = core.getPlatforms(context);
		// Stays null both when core returns no list and when no entry is available, so callers see
		// null instead of an empty array.
		Platform[] platforms = null;
		if (list != null) {
			long time = System.currentTimeMillis() - start;
			Logger.debug("Platform list got, use time: %s", time);
			start = System.currentTimeMillis();

			ArrayList<Platform> availablePlatforms = new ArrayList<Platform>();
			for (Platform plat : list) {
				// Drops null entries and any platform whose available flag is false; the order of
				// core's list is kept.
				if (plat != null && plat.available) {
					availablePlatforms.add(plat);
				}
			}

			// The copy into an array only happens when at least one platform passed the filter;
			// otherwise the null set above is returned.
			if (availablePlatforms.size() > 0) {
				platforms = new Platform[availablePlatforms.size()];
				for (int i = 0; i < platforms.length; i++) {
					platforms[i] = availablePlatforms.get(i);
				}

				// Measures only the filter-and-copy step, because start was reset after the core
				// list was fetched.
				time = System.currentTimeMillis() - start;
				Logger.debug("sort list use time: %s", time);
			}
		}
		return platforms;
	}

	/** 获取SDK的版本号 */
	public static int getSDKVersionCode() {
		return 25;
	}

	/** 获取SDK的版本名称 */
	public static String getSDKVersionName() {
		return "2.3.0";
	}

	/** 获取指定的服务 */
	public static <T extends Service> T getService(Class<T> service) {
		T instance;
		try {
			// Looks the service up by the hashCode of the Class, the same key registerService
			// stores under; an unregistered class yields null from the map.
			instance = (T) services.get(service.hashCode());
		} catch (Throwable t) {
			// Reached when the lookup throws, for example when services is still null because
			// initSDK never ran; the error is printed and null is returned.
			instance = null;
			System.err.println(service.getName() + " has not registered");
			Logger.printStackTrace(t);
		}
		return instance;
	}

	/**
	 * 初始化ShareSDK。需要在此之后调用其他所有API
	 * @param context 上下文对象
	 */
	public static void initSDK(Context context) {
		// Passing null for the appKey makes initSDK read the AppKey metadata entry, and statistics
		// are switched on.
		initSDK(context, null, true);
	}

	/**
	 * 初始化ShareSDK。需要在此之后调用其他所有API
	 * @param context 上下文对象
	 * @param appKey 应用的appKey，如果为null，则读取名为AppKey的配置项
	 */
	public static void initSDK(Context context, String appKey) {
		initSDK(context, appKey, true);
	}

	/**
	 * 初始化ShareSDK。需要在此之后调用其他所有API
	 * @param context 上下文对象
	 * @param appKey 应用的appKey，如果为null，则读取名为AppKey的配置项
	 * @param enableStats 是否启动数据统计
	 */
	public static void initSDK(Context context, String appKey, boolean enableStats) {
		// A second call while core is set does nothing, so the first call's appKey and stats
		// setting stay in effect until stopSDK.
		if (core != null) {
			return;
		}

		// UIHandler is prepared before anything else, so later steps and services can rely on it.
		UIHandler.prepare();
		// Only the application context is kept, so the static field does not hold on to a
		// shorter-lived context that was passed in.
		appContext = context.getApplicationContext();
		// A fresh map on each full init; any services registered before a stopSDK are not carried
		// over.
		services = new HashMap<Integer, Service>();
		core = new ShareCore();
		// With no explicit key, the value comes from the AppKey metadata entry through core, and
		// that result is then used for core and the reporter.
		if (appKey == null) {
			appKey = core.getMetaData(context, "AppKey");
		}
		core.setAppKey(appKey);

		// 是否启动统计功能
		statsEnabled = enableStats;
		// When statistics are off the reporter is neither configured nor started here, although
		// stopSDK still looks it up and stops it.
		if (enableStats) {
			//开启事件统计的线程
			EventReporter reporter = EventReporter.getInstance(context);
			reporter.setAppKey(appKey);
			reporter.start();
		}
	}

	/**
	 * 初始化ShareSDK。需要在此之后调用其他所有API。appKey读取名为AppKey的配置项
	 *
	 * @param context 上下文对象
	 * @param enableStats 是否启动数据统计
	 */
	public static void initSDK(Context context, boolean enableStats) {
		initSDK(context, null, enableStats);
	}


	/**
	 * 记录Demo中触发的分享事件
	 */
	public static void logDemoEvent(int event, Platform plat) {
		// A code outside 1 to 5 matches no case, so the event keeps whatever name the ShareEvent
		// was created with.
		ShareEvent evt = new ShareEvent();
		switch (event) {
		case 1:
			evt.eventName = "SHARESDK_ENTER_SHAREMENU";
			break;
		case 2:
			evt.eventName = "SHARESDK_CANCEL_SHAREMENU";
			break;
		case 3:
			evt.eventName = "SHARESDK_EDIT_SHARE";
			break;
		case 4:
			evt.eventName = "SHARESDK_FAILED_SHARE";
			break;
		case 5:
			evt.eventName = "SHARESDK_CANCEL_SHARE";
			break;
		}

		// A null platform leaves the event's platformId unset, so menu-level events can be logged
		// without a platform.
		if (plat != null) {
			evt.platformId = plat.getPlatformId();
		}

		// Called with a null context, so it depends on a reporter already created at init; the
		// null check below skips reporting when none is returned.
		EventReporter reporter = EventReporter.getInstance(null);
		if (reporter != null) {
			reporter.report(evt);
		}
	}

	/** 通过platformId找到对应的platformName */
	public static String platformIdToName(Context context, int platformId) {
		// Like getPlatform, this throws when the SDK is not initialized and returns null when no
		// platform has the given id.
		Platform[] platforms = getPlatformList(context);
		if (platforms != null) {
			for (Platform p : platforms) {
				// Guard against null entries, although getPlatformList has already removed them.
				if (p == null) {
					continue;
				}

				if (p.getPlatformId() == platformId) {
					return p.getName();
				}
			}
		}
		return null;
	}

	/** 通过平台name找到对应的platformId */
	public static int platformNameToId(Context context, String name) {
		// Reuses the name lookup, so a null name, an unknown name and an unavailable platform all
		// map to 0.
		Platform plat = getPlatform(context, name);
		if (plat == null) {
			return 0;
		} else {
			return plat.getPlatformId();
		}
	}

	/** 注册服务 */
	public static void registerService(Class<? extends Service> cls) {
		// Registration requires init, both for core's options and because the services map is
		// created there.
		if (core == null) {
			throw new NullPointerException("Please call ShareSDK.initSDK(Context) before any action.");
		}

		synchronized (services) {
			// Registering the same class twice is a no-op, so the existing instance keeps its
			// binding.
			if (!services.containsKey(cls.hashCode())) {
				try {
					// The service class needs a public constructor that takes a single Context; it
					// always gets the application context stored at init.
					Service service = cls.getConstructor(Context.class).newInstance(appContext);
					service.setOptions(core.getOptions());
					// The instance is stored before onBind, so if onBind throws, the service stays
					// in the map even though the error is logged.
					services.put(cls.hashCode(), service);
					service.onBind();
				} catch (Throwable t) {
					// A missing constructor or a failure while building the service is only
					// logged, so the caller gets no exception and getService later returns null.
					Logger.printStackTrace(t);
				}
			}
		}
	}

	/**
	 * 设置HTTP请求的连接超时
	 * @param timeout 连接超时的毫秒数
	 */
	public static void setConnTimeout(int timeout) {
		// Writes the static NetConfig field, so the value applies to every request made after this
		// call.
		NetConfig.connTimeout = timeout;
	}

	/** 设置豆瓣的开发者信息 */
	public static void setDoubanDevInfo(Context context, String apiKey, String secret,
			String redirectUri, int shareByAppClient, int sortId, boolean swi) {
		// Each developer-info setter follows this pattern: string entries for its own credentials
		// plus SortId, Id and Enable, handed to core under a fixed platform key. The context
		// argument is not read, and core must be set or the final call throws.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("Secret", secret);
		map.put("RedirectUri", redirectUri);
		map.put("SortId", String.valueOf(sortId));
		// Id holds the shareByAppClient value; for example shareByAppClient 2 is stored as "2".
		map.put("Id", String.valueOf(shareByAppClient));
		// Enable holds the switch as text, "true" or "false", because the map only carries
		// strings.
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Douban");
	}

	/** 设置Dropbox的开发者信息 */
	public static void setDropboxDevInfo(Context context, String appKey, String appSecret,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppKey", appKey);
		map.put("AppSecret", appSecret);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Dropbox");
	}

	/** 设置Email的开发者信息 */
    public static void setEmailDevInfo(Context context, int shareByAppClient, int sortId,
    		boolean swi) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("SortId", String.valueOf(sortId));
    	map.put("Id", String.valueOf(shareByAppClient));
    	map.put("Enable", String.valueOf(swi));
        core.setDevInfo(map, "Email");
    }
    
	/**
	 * 设置印象笔记的开发者信息
	 * @param context 上下文
	 * @param consumerKey 应用标识
	 * @param consumerSecret 应用密钥
	 * @param hostType 服务器地址类型
	 * @param shareByAppClient 平台的Id值
	 * @param sortId 平台排列序列值
	 * @param swi 平台的开关，{@code true}表示启用该平台；{@code false}表示禁用该平台
	 * @param shareByAppHonor 是否使用客户端进行分享
	 */
	public static void setEvernoteDevInfo(Context context, String consumerKey, String consumerSecret,
										  String hostType, int shareByAppClient, int sortId, boolean swi, boolean shareByAppHonor) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ConsumerKey", consumerKey);
		map.put("ConsumerSecret", consumerSecret);
		map.put("HostType", hostType);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		// The ShareByAppClient entry takes the shareByAppHonor flag, while the shareByAppClient
		// argument goes to Id as in the other setters.
		map.put("ShareByAppClient", String.valueOf(shareByAppHonor));
		core.setDevInfo(map, "Evernote");
	}

	/** 设置Facebook的开发者信息 */
	public static void setFacebookDevInfo(Context context, String consumerKey,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ConsumerKey", consumerKey);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Facebook");
	}

	/** 设置Flickr的开发者信息 */
	public static void setFlickrDevInfo(Context context, String apiKey, String apiSecret,
			String redirectUri, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("ApiSecret", apiSecret);
		map.put("RedirectUri", redirectUri);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Flickr");
	}

	/** 设置Foursquare的开发者信息 */
	public static void setFourSquareDevInfo(Context context, String consumerKey,
			String consumerSecret, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClientID", consumerKey);
		map.put("RedirectUrl", consumerSecret);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "FourSquare");
	}

	/** 设置Google+的开发者信息 */
	public static void setGooglePlusDevInfo(Context context, int shareByAppClient,
			int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "GooglePlus");
	}

	/** 设置Instagram的开发者信息 */
	public static void setInstagramDevInfo(Context context, String clientId,
			String clientSecret, String redirectUri,int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClientId", clientId);
		map.put("ClientSecret", clientSecret);
		map.put("RedirectUri", redirectUri);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Instagram");
	}

	/** 设置开心网的开发者信息 */
	public static void setKaixinDevInfo(Context context, String appKey,
			String redirectUri, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppKey", appKey);
		map.put("RedirectUri", redirectUri);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "KaiXin");
	}

	/** 设置领英的开发者信息 */
	public static void setLinkedinDevInfo(Context context, String apiKey,
			String secretKey, String redirectUrl, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("SecretKey", secretKey);
		map.put("RedirectUrl", redirectUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "LinkedIn");
	}

    /** 设置网易微博的开发者信息 */
    public static void setNetEaseMicroBlogDevInfo(Context context, String consumerKey,
    		String redirectUri, int shareByAppClient, int sortId, boolean swi) {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("ConsumerKey", consumerKey);
    	map.put("RedirectUri", redirectUri);
    	map.put("SortId", String.valueOf(sortId));
    	map.put("Id", String.valueOf(shareByAppClient));
    	map.put("Enable", String.valueOf(swi));
        core.setDevInfo(map, "NetEaseMicroBlog");
    }
    
	/**
	 * 设置是否启用网络设备信息
	 */
	public static void setNetworkDevInfoEnable(boolean enable) {
		// Only affects isEnabled, which also needs statistics to have been enabled at init to
		// return true.
		networkDevInfoEnabled = enable;
	}

	/** 设置Pinterest的开发者信息 */
	public static void setPinterestDevInfo(Context context, String clientId,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ClientId", clientId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Pinterest");
	}

	/** 设置QQ的开发者信息 */
	public static void setQQDevInfo(Context context, String appId, int shareByAppClient,
			int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "QQ");
	}

	/** 设置QQ空间的开发者信息 */
	public static void setQZoneDevInfo(Context context, String appId, int shareByAppClient,
			int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "QZone");
	}

	/**
	 * 设置HTTP请求的读取超时
	 * @param timeout 读取超时的毫秒数
	 */
	public static void setReadTimeout(int timeout) {
		// Same approach as the connection timeout: a static NetConfig field that later requests
		// read.
		NetConfig.readTimeout = timeout;
	}

	/** 设置人人网的开发者信息 */
	public static void setRenrenDevInfo(Context context, String apiKey,
			String secretKey, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("SecretKey", secretKey);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Renren");
	}

	/** 设置短信的开发者信息 */
	public static void setShortMessageDevInfo(Context context, int shareByAppClient,
			int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "ShortMessage");
	}

	/** 设置新浪微博的开发者信息 */
	public static void setSinaWeiboDevInfo(Context context, String appKey,
			String appSecret, String redirectUrl, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppKey", appKey);
		map.put("AppSecret", appSecret);
		map.put("RedirectUrl", redirectUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "SinaWeibo");
	}

	/** 设置搜狐微博的开发者信息 */
	public static void setSohuMicroBlogDevInfo(Context context, String apiKey,
			String callbackUrl, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("CallbackUrl", callbackUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "SohuMicroBlog");
	}

	/** 设置搜狐随身看的开发者信息 */
	public static void setSohuSuishenkanDevInfo(Context context, String apiKey,
			String secretKey, String callbackUrl, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApiKey", apiKey);
		map.put("SecretKey", secretKey);
		map.put("CallbackUrl", callbackUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "SohuSuishenkan");
	}

	/** 设置腾讯微博的开发者信息 */
	public static void setTencentWeiboDevInfo(Context context, String appKey,
			String appSecret, String redirectUri, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppKey", appKey);
		map.put("AppSecret", appSecret);
		map.put("RedirectUri", redirectUri);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "TencentWeibo");
	}

	/** 设置Tumblr的开发者信息 */
	public static void setTumblrDevInfo(Context context, String oAuthConsumerKey,
			String secretKey, String callbackUrl, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("OAuthConsumerKey", oAuthConsumerKey);
		map.put("SecretKey", secretKey);
		map.put("CallbackUrl", callbackUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Tumblr");
	}

	/** 设置Twitter的开发者信息 */
	public static void setTwitterDevInfo(Context context, String consumerKey,
			String consumerSecret, String callbackUrl, int shareByAppClient, int sortId,
			boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ConsumerKey", consumerKey);
		map.put("ConsumerSecret", consumerSecret);
		map.put("CallbackUrl", callbackUrl);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Twitter");
	}

	/** 设置VKontakte的开发者信息 */
	public static void setVKontakteDevInfo(Context context, String applicationId,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ApplicationId", applicationId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "VKontakte");
	}

	/** 设置微信的开发者信息 */
	public static void setWechatDevInfo(Context context, String appId,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "Wechat");
	}

	/** 设置微信收藏的开发者信息 */
	public static void setWechatFavoriteDevInfo(Context context, String appId,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "WechatFavorite");
	}

	/** 设置微信朋友圈的开发者息 */
	public static void setWechatMomentsDevInfo(Context context, String appId,
			int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("AppId", appId);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "WechatMoments");
	}

	/**
	 * 设置有道的开发者信息
	 * @param context 上下文
	 * @param consumerKey 应用标识
	 * @param consumerSecret 应用密钥
	 * @param redirectUri 重定向URL
	 * @param hostType 服务器地址类型
	 * @param shareByAppClient 平台的Id值
	 * @param sortId 平台排列序列值
	 * @param swi 平台的开关，{@code true}表示启用该平台；{@code false}表示禁用该平台
	 */
	public static void setYoudaoDevInfo(Context context, String consumerKey, String consumerSecret,
			String redirectUri, String hostType, int shareByAppClient, int sortId, boolean swi) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ConsumerKey", consumerKey);
		map.put("ConsumerSecret", consumerSecret);
		map.put("RedirectUri", redirectUri);
		map.put("HostType", hostType);
		map.put("SortId", String.valueOf(sortId));
		map.put("Id", String.valueOf(shareByAppClient));
		map.put("Enable", String.valueOf(swi));
		core.setDevInfo(map, "YouDao");
	}

	/** 停止ShareSDK */
	public static void stopSDK(Context context) {
		// Needs a prior initSDK, because services is only created there and the lock cannot be
		// taken on null.
		synchronized (services) {
			for (Map.Entry<Integer, Service> entry : services.entrySet()) {
				Service service = entry.getValue();
				// Every registered service is unbound before the map is cleared, in the map's
				// iteration order.
				service.onUnbind();
			}
			// After clearing, getService returns null for every class until services are
			// registered again.
			services.clear();
		}
		// The reporter is looked up with this context and stopped whether or not statistics were
		// enabled at init.
		EventReporter reporter = EventReporter.getInstance(context);
		reporter.stop();
		// Clearing core last makes the next initSDK call run its full setup instead of returning
		// early.
		core = null;
	}

	/** 注销服务 */
	public static void unregisterService(Class<? extends Service> cls) {
		if (core == null) {
			throw new NullPointerException("Please call ShareSDK.initSDK(Context) before any action.");
		}

		synchronized (services) {
			// Uses the same Class hashCode key as registerService, so only a class registered
			// earlier is found.
			int key = cls.hashCode();
			if (services.containsKey(key)) {
				Service service = services.get(key);
				// onUnbind runs before removal, so the service is still in the map while it is
				// being unbound; an unknown class is ignored.
				service.onUnbind();
				services.remove(key);
			}
		}
	}

}
