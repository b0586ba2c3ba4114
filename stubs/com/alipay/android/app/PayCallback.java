// Stand-in for Alipay's pay result callback, registered per calling pid in AlixService.serviceCache.
package com.alipay.android.app;

public interface PayCallback {
	void onResult(boolean isSuccess, String resultStatus);
}
