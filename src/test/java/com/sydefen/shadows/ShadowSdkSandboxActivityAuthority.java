package com.sydefen.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35's ActivityThread.performLaunchActivity, reached through LocalActivityManager.startActivity
 * (SplashLogoActivity is an ActivityGroup), asks SdkSandboxActivityAuthority whether the intent is an
 * SDK-sandbox one; under Robolectric that fails on a null system context. No app activity is one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
