/*
 * Apache SSLSocketFactory subclass whose sockets come from its own TLS context. That context is
 * initialised with a FactoryTrustManager, so server chains are checked against the platform's
 * default trust store. Both createSocket overrides use that context, whether layering TLS over an
 * existing socket or making an unconnected one.
 */
package com.calnelin.client.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Created when the field is initialised, before the constructor body calls init on it.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	public TlsSocketFactory(KeyStore trustStore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		// The trust store passed in goes to the superclass; the sockets made below use the
		// FactoryTrustManager instead.
		super(trustStore);
		FactoryTrustManager tm = new FactoryTrustManager(this);
		
		sslContext.init(null, new TrustManager[] { tm }, null);
	}
	 
	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the TLS
		// socket also closes the one underneath.
		return sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
	}
 
	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
