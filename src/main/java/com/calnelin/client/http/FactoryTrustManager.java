/*
 * Trust manager that passes server certificate checks to the platform's default trust store and
 * accepts client chains without examining them. TlsSocketFactory creates it and installs it in its
 * TLS context.
 */
package com.calnelin.client.http;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class FactoryTrustManager implements X509TrustManager {
	final TlsSocketFactory factory;
	
	FactoryTrustManager(TlsSocketFactory factory) {
		this.factory = factory;
	}

	/**
	 * Client chains are not examined.
	 */
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// The chain must lead to a certificate authority that the platform trusts.
		try {
			// A new factory is built for each check; init with a null KeyStore loads the
			// platform's default trust material.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			((X509TrustManager) tmf.getTrustManagers()[0]).checkServerTrusted(chain, authType);
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			// Setup failures are rethrown as CertificateException, so the handshake fails instead
			// of continuing unchecked.
			throw new CertificateException(e);
		}
	}

	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
