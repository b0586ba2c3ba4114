package com.sydefen;

import static org.junit.Assert.*;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Service;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.statistics.EventReporter;
import cn.sharesdk.framework.statistics.event.ShareEvent;

import com.alipay.android.app.SafeHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** SafeHttpClient and ShareSDK's public API. */
public class SdkJobsTest extends BackendTestCase {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A share service as ShareSDK builds it: public, from the application context. */
	public static class Counter extends Service {
		static int binds, unbinds;

		public Counter(Context context) {
			super(context);
		}

		@Override
		protected void onBind() {
			binds++;
		}

		@Override
		protected void onUnbind() {
			unbinds++;
		}

		Context context() {
			return context;
		}

		HashMap<String, String> devInfo(String platform) {
			return options.get(platform);
		}
	}

	/** Screens (TeamInfoActivity) may leave ShareSDK started in this JVM: stop it; it throws if it never started. */
	@Before
	public void stopShareSdk() {
		try {
			ShareSDK.stopSDK(app);
		} catch (NullPointerException neverStarted) {
		}
		Counter.binds = Counter.unbinds = 0;
	}

	private static String names(Platform[] list) {
		List<String> out = new ArrayList<String>();
		for (Platform p : list) out.add(p.getName());
		return String.join(",", out);
	}

	/** The payment SDK's client fetches from the server on loopback (given directly: it doesn't use the proxy settings). */
	@Test
	public void safeHttpClientFetchesFromLoopback() throws Exception {
		SafeHttpClient client = SafeHttpClient.newInstance("sdktest");
		String base = "http://127.0.0.1:" + server.getPort();
		HttpResponse r = client.execute(new HttpGet(base + "/team/citylist.ashx"));
		assertEquals(200, r.getStatusLine().getStatusCode());
		assertTrue(EntityUtils.toString(r.getEntity(), "UTF-8").contains("榆林"));
		// an error status comes back as the response, nothing thrown
		assertEquals(404, client.execute(new HttpGet(base + "/no/such.ashx")).getStatusLine().getStatusCode());
	}

	/** Before initSDK: platform, service and dev-info calls throw; a null platform name, getService and logDemoEvent don't. */
	@Test
	public void shareSdkCallsBeforeInitSdk() {
		assertThrows(NullPointerException.class, () -> ShareSDK.getPlatformList(app));
		assertThrows(NullPointerException.class, () -> ShareSDK.platformNameToId(app, "QQ"));
		assertThrows(NullPointerException.class, () -> ShareSDK.registerService(Counter.class));
		assertThrows(NullPointerException.class, () -> ShareSDK.unregisterService(Counter.class));
		assertThrows(NullPointerException.class, () -> ShareSDK.setQQDevInfo(app, "qq", 24, 1, true));
		assertNull(ShareSDK.getPlatform(app, null));
		assertNull(ShareSDK.getService(Counter.class));
		EventReporter r = EventReporter.getInstance(app);
		int events = r.getEvents().size();
		ShareSDK.logDemoEvent(1, null);
		assertEquals(events, r.getEvents().size());
	}

	/** Init with key and stats, platforms from the dev info (by SortId, disabled ones left out), ids and names, a demo event, stop. */
	@Test
	public void shareSdkPlatformsFromDevInfo() {
		ShareSDK.initSDK(app, "sdktest-key", true);
		ShareSDK.initSDK(app, "other-key", false);
		EventReporter r = EventReporter.getInstance(app);
		assertEquals("sdktest-key", r.getAppKey());
		assertTrue(r.isStarted());
		assertNull(ShareSDK.getPlatformList(app));

		ShareSDK.setSinaWeiboDevInfo(app, "wb-key", "wb-secret", "http://site.example/cb", 1, 2, true);
		ShareSDK.setQQDevInfo(app, "qq-app", 24, 1, true);
		ShareSDK.setWechatDevInfo(app, "wx-app", 22, 3, false);
		assertEquals("QQ,SinaWeibo", names(ShareSDK.getPlatformList(app)));
		assertEquals("QQ", ShareSDK.platformIdToName(app, 24));
		assertNull(ShareSDK.platformIdToName(app, 22));
		assertEquals(1, ShareSDK.platformNameToId(app, "SinaWeibo"));
		assertEquals(0, ShareSDK.platformNameToId(app, "Wechat"));
		assertEquals(0, ShareSDK.platformNameToId(app, null));

		ShareSDK.logDemoEvent(3, ShareSDK.getPlatform(app, "QQ"));
		List<ShareEvent> events = r.getEvents();
		ShareEvent last = events.get(events.size() - 1);
		assertEquals("SHARESDK_EDIT_SHARE", last.eventName);
		assertEquals(24, last.platformId);

		ShareSDK.stopSDK(app);
		assertFalse(r.isStarted());
		assertThrows(NullPointerException.class, () -> ShareSDK.getPlatformList(app));
	}

	/** Without stats no event is kept; services are built once from the app context with the dev info as text, unbound on unregister and stop. */
	@Test
	public void shareSdkServices() {
		ShareSDK.initSDK(app, false);
		EventReporter r = EventReporter.getInstance(app);
		int events = r.getEvents().size();
		ShareSDK.logDemoEvent(2, null);
		assertEquals(events, r.getEvents().size());

		ShareSDK.setEvernoteDevInfo(app, "en-key", "en-secret", "sandbox", 7, 4, false, true);
		ShareSDK.registerService(Counter.class);
		ShareSDK.registerService(Counter.class);
		Counter s = ShareSDK.getService(Counter.class);
		assertEquals(1, Counter.binds);
		assertSame(app, s.context());
		HashMap<String, String> evernote = s.devInfo("Evernote");
		assertEquals("7 4 false true", evernote.get("Id") + " " + evernote.get("SortId") + " " + evernote.get("Enable") + " " + evernote.get("ShareByAppClient"));

		ShareSDK.unregisterService(Counter.class);
		assertEquals(1, Counter.unbinds);
		assertNull(ShareSDK.getService(Counter.class));
		ShareSDK.registerService(Counter.class);
		ShareSDK.stopSDK(app);
		assertEquals(2, Counter.unbinds);
		assertNull(ShareSDK.getService(Counter.class));
	}
}
