package com.calnelin.client.http;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class FactoryTrustManager implements X509TrustManager {
	final TlsSocketFactory factory;
	
	FactoryTrustManager(TlsSocketFactory factory) {
		this.factory = factory;
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
