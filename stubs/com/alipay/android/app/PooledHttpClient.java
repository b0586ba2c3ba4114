// Stand-in for Alipay's pooled HTTP client: a DefaultHttpClient over the given connection manager.
package com.alipay.android.app;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class PooledHttpClient extends DefaultHttpClient {
	PooledHttpClient(ClientConnectionManager connManager, HttpParams params) {
		super(connManager, params);
	}
}
