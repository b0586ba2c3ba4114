/*
 * HttpClient that forwards every request and accessor to one pooled client with fixed settings.
 * newInstance builds the parameters, a scheme registry for http on port 80 and https on port 443,
 * and a thread-safe connection manager that all requests of the instance share. The private
 * constructor then wraps them. The execute overloads add no behaviour of their own, so responses,
 * exceptions and response-handler results come straight from the inner client.
 */
package com.alipay.android.app;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class SafeHttpClient implements HttpClient {
	/**
	 * Declared as DefaultHttpClient but holds the PooledHttpClient made in the constructor.
	 */
	private final DefaultHttpClient client;

	/**
	 * Wraps a PooledHttpClient built from the given connection manager and params
	 * @param connManager
	 * @param params
	 */
	private SafeHttpClient(ClientConnectionManager connManager, HttpParams params) {
		client = new PooledHttpClient(connManager, params);
	}

	/**
	 * Config the HttpClient's params and return a new instance of HttpClient
	 * 
	 * @param userAgent
	 * @return the configured client
	 */
	public static SafeHttpClient newInstance(String userAgent) {
		BasicHttpParams httpParams = new BasicHttpParams();
		// Stale checking tests a pooled connection before reuse; this costs a little latency but
		// avoids failures on connections the server has already closed.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

		/* Set the connection timeout and socket timeout to 20000 */
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		// Both limits are in milliseconds, so connecting and each socket read wait at most 20
		// seconds.
		HttpConnectionParams.setSoTimeout(httpParams, 20000);

		// set the buffer size and ignore the redirect
		HttpConnectionParams.setSocketBufferSize(httpParams, 16384);
		// With redirects and authentication off, 3xx and 401 responses are returned to the caller
		// as they are.
		HttpClientParams.setRedirecting(httpParams, false);
		HttpClientParams.setAuthenticating(httpParams, false);
		// A null user agent leaves the library default in place.
		if (userAgent != null) {
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
		}

		SchemeRegistry registry = new SchemeRegistry();

		// set the schemes
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		socketFactory.setHostnameVerifier(hostnameVerifier);
		// This also sets the default verifier for every HttpsURLConnection in the process, not
		// only for this client.
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme("https", socketFactory, 443));
		// ThreadSafeClientConnManager lets several threads run requests on one instance at the
		// same time, taking connections from its pool.
		return new SafeHttpClient(new ThreadSafeClientConnManager(httpParams, registry),
				httpParams);
	}

	/**
	 * Each execute overload passes its arguments unchanged to the inner client.
	 */
	public final Object execute(HttpHost httpHost,
			HttpRequest httpRequest,
			ResponseHandler responseHandler) throws IOException {
		return this.client.execute(httpHost, httpRequest, responseHandler);
	}

	public final Object execute(HttpHost httpHost,
			HttpRequest httpRequest,
			ResponseHandler responseHandler,
			HttpContext httpContext) throws IOException {
		return this.client.execute(httpHost, httpRequest, responseHandler, httpContext);
	}

	public final Object execute(HttpUriRequest httpUriRequest, ResponseHandler responseHandler) throws IOException {
		return this.client.execute(httpUriRequest, responseHandler);
	}

	public final Object execute(HttpUriRequest httpUriRequest,
			ResponseHandler responseHandler,
			HttpContext httpContext) throws IOException {
		return this.client.execute(httpUriRequest, responseHandler, httpContext);
	}

	public final HttpResponse execute(HttpHost httpHost, HttpRequest httpRequest) throws IOException {
		return this.client.execute(httpHost, httpRequest);
	}

	public final HttpResponse execute(HttpHost httpHost,
			HttpRequest httpRequest,
			HttpContext httpContext) throws IOException {
		return this.client.execute(httpHost, httpRequest, httpContext);
	}

	public final HttpResponse execute(HttpUriRequest httpUriRequest) throws IOException {
		return this.client.execute(httpUriRequest);
	}

	public final HttpResponse execute(HttpUriRequest httpUriRequest, HttpContext httpContext) throws IOException {
		return this.client.execute(httpUriRequest, httpContext);
	}

	/**
	 * Returns the shared manager; shutting it down closes the connections of this whole client.
	 */
	public final ClientConnectionManager getConnectionManager() {
		return this.client.getConnectionManager();
	}

	public final HttpParams getParams() {
		return this.client.getParams();
	}
}
