package com.calnelin.client.http;

import com.calnelin.client.exception.BindException;
import com.calnelin.client.exception.ChannelException;
import com.calnelin.client.exception.ConfigException;
import com.calnelin.client.exception.ConnectionException;
import com.calnelin.client.exception.HealthException;
import com.calnelin.client.exception.PortException;
import com.calnelin.client.exception.RelayException;
import com.calnelin.client.exception.RoutingException;
import com.calnelin.client.exception.StateException;
import com.calnelin.client.exception.TunnelException;
import com.calnelin.client.model.ProxyRequest;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * Keeps which device each signal server is asked about, and asks the signal server for a relay
 * session for a device.
 */
public class PeerKeeper {
	private static final String LOG_TAG = "PeerKeeper";
	private static final int TIMEOUT_MS = 10 * 1000;

	private static final HashMap<String, ProxyRequest> peers = new HashMap<String, ProxyRequest>();

	public static synchronized void register(String serverAddress, ProxyRequest device) {
		HttpLog.log(LOG_TAG, "register " + device.getRemotePort() + " at " + serverAddress);
		peers.put(serverAddress, device);
	}

	/**
	 * GETs the relay information for the device from the signal server: for a mydlink.com realm
	 * http://{realm}/tssm.php, otherwise {host}/8D/tssm/tssm.php, with mydlinkno (the remote
	 * port), mac (the server name) and auth (the username, the device's auth key). The same two
	 * bases serve tssmc.php, which releases the session.
	 * <p>
	 * The reply's first line is comma-separated: "0" and then the relay host, bid, did, token and
	 * the local id, optionally followed by the two health-check ports and then the user token,
	 * e.g. "0,10.1.2.3,b1,d1,t1,b1,2047,2048". A first field of 1 to 5 is the signal server's
	 * refusal: 1 device not ready, 2 tunnel message not sent to the device, 3 too many users, 4
	 * relay server full, 5 relay server unreachable. Any other reply is invalid information.
	 *
	 * @return host, bid, did, token, local id [, port, port [, user token]]
	 */
	public static String[] fetchRelayInfo(String host, ProxyRequest device)
			throws ConnectionException, StateException, RoutingException, HealthException,
			RelayException, ConfigException, PortException, ChannelException, BindException,
			TunnelException {
		String url;
		try {
			String query = "?mydlinkno=" + device.getRemotePort()
					+ "&mac=" + URLEncoder.encode(String.valueOf(device.getServerName()), "UTF-8")
					+ "&auth=" + URLEncoder.encode(String.valueOf(device.getUsername()), "UTF-8");
			if (device.getRealm() != null && device.getRealm().contains("mydlink.com")) {
				url = "http://" + device.getRealm() + "/tssm.php" + query;
			} else {
				url = host + "/8D/tssm/tssm.php" + query;
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		HttpLog.log(LOG_TAG, "fetch relay info: " + device.getRemotePort());

		DefaultHttpClient client = HttpUtil.createClient(url);
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT_MS);
		String body;
		try {
			body = HttpUtil.executeForText(client, new HttpGet(url));
		} finally {
			client.getConnectionManager().shutdown();
		}

		String line = body.trim().split("\r?\n")[0].trim();
		String[] fields = line.split(",");
		switch (fields[0].trim()) {
		case "0":
			break;
		case "1":
			throw new ConfigException("device not ready: " + line);
		case "2":
			throw new PortException("tunnel message not sent: " + line);
		case "3":
			throw new ChannelException("too many users: " + line);
		case "4":
			throw new BindException("relay server full: " + line);
		case "5":
			throw new TunnelException("relay server unreachable: " + line);
		default:
			throw new RelayException("unexpected relay information");
		}
		String[] info = Arrays.copyOfRange(fields, 1, fields.length);
		if (info.length < 5) {
			throw new RelayException("relay information has " + info.length + " fields");
		}
		for (int i = 0; i < info.length; i++) {
			info[i] = info[i].trim();
		}
		return info;
	}
}
