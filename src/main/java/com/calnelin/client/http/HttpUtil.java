package com.calnelin.client.http;

import com.calnelin.client.exception.ConnectionException;
import com.calnelin.client.exception.HealthException;
import com.calnelin.client.exception.RoutingException;
import com.calnelin.client.exception.StateException;

import java.io.IOException;
import java.net.SocketException;
import java.security.KeyStore;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * HTTP clients for cameras and the signal server, and plain-text requests.
 */
public class HttpUtil {

	/**
	 * A new client. For an https URL it checks the server's certificate against the platform's
	 * trusted authorities and its host name, through TlsSocketFactory, on the URL's port or 443.
	 */
	public static DefaultHttpClient createClient(String url) {
		DefaultHttpClient client = new DefaultHttpClient();
		if (url != null && url.toLowerCase().startsWith("https")) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				TlsSocketFactory factory = new TlsSocketFactory(trustStore);
				factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				int port = new java.net.URL(url).getPort();
				client.getConnectionManager().getSchemeRegistry()
						.register(new Scheme("https", factory, port == -1 ? HttpEngine.HTTPS_PORT : port));
			} catch (Exception e) {
				NetUtil.logError(HttpUtil.class.getName(), "createClient", e);
			}
		}
		return client;
	}

	/**
	 * Executes the request and returns the body of a 200 reply as text.
	 *
	 * @throws StateException any other status
	 * @throws HealthException a protocol error
	 * @throws RoutingException a socket failure during the exchange
	 * @throws ConnectionException the host could not be reached, or reading failed
	 */
	public static String executeForText(DefaultHttpClient client, HttpUriRequest request)
			throws ConnectionException, StateException, RoutingException, HealthException {
		try {
			HttpResponse response = client.execute(request);
			int status = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			String body = entity == null ? "" : EntityUtils.toString(entity);
			if (status != 200) {
				throw new StateException(request.getURI() + " answered " + status);
			}
			return body;
		} catch (ClientProtocolException e) {
			throw new HealthException(request.getURI().toString(), e);
		} catch (SocketException e) {
			// A refused or unreachable connect is a ConnectException, itself a SocketException.
			if (e instanceof java.net.ConnectException || e instanceof java.net.NoRouteToHostException) {
				throw new ConnectionException(request.getURI().toString(), e);
			}
			throw new RoutingException(request.getURI().toString(), e);
		} catch (IOException e) {
			throw new ConnectionException(request.getURI().toString(), e);
		}
	}
}
