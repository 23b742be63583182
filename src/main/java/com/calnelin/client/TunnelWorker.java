/*
 * Manages a connection to one device by racing three ways of reaching it: directly on the LAN
 * (host from getPassword()), remotely through getDomain(), and through a relay server, then
 * reports the outcome to a single TunnelListener. createTunnel starts one thread per path. The
 * local and remote threads check reachability by matching the MAC in info.cgi replies, probing
 * sockets and hitting login pages; the relay thread opens one or two relay sessions through
 * ProxyService and then joins the other two threads before it decides. A successful local or
 * remote check sets tunnelState, which interrupts the slower paths, and getTunnel or
 * getMultiTunnelPort then turn a service type into the port to use for that state. A volatile
 * tunnelIndex acts as a generation counter: each stop increments it, and every thread compares its
 * captured copy before reporting, so results from a cancelled attempt are dropped.
 */
package com.calnelin.client;

import com.calnelin.client.model.ProxyRequest;
import com.calnelin.client.service.ProxyService;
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
import com.calnelin.client.http.DebugLog;
import com.calnelin.client.http.HealthRequest;
import com.calnelin.client.http.HttpLog;
import com.calnelin.client.http.HttpUtil;
import com.calnelin.client.http.PeerKeeper;
import com.calnelin.client.http.RelayConfig;
import com.calnelin.client.http.TunnelMode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Holds the state for one device at a time: currentDevice, the three racing threads, the relay
 * sessions stored inside the device, and the listener. Most public methods act on whichever device
 * the latest createTunnel call set, so they expect createTunnel to have run first.
 */
public class TunnelWorker {
	
	/**
	 * Service-type bits beyond the basic ServiceFlags range. The first four equal
	 * ServiceFlags.FLAG_SHAREPORT_HTTP_TYPE through FLAG_LIVEVIEW_HTTPS_TYPE, so either name
	 * selects the same case in the port switches and in the connection-mode checks.
	 */
	public static final int SHAREPORT_HTTP_FLAG = 0x20; // 32
    public static final int SHAREPORT_HTTPS_FLAG = 0x40; // 64
    public static final int LIVEVIEW_HTTP_FLAG = 0x80; // 128
    public static final int LIVEVIEW_HTTPS_FLAG = 0x100; // 256
    /**
     * EXTRA_FLAG is tested in two places: in getConnectionMode() it adds an https info.cgi check
     * on getExcludedPorts(), and in getSpeedLimit() it makes tryConnectMode copy the username and
     * user token into the relay session.
     */
    public static final int EXTRA_FLAG = 0x200; // 512
    public static final int EXTRA_FLAG_2 = 0x400; // 1024

    public static final String LOG_TAG = "TunnelWorker";
    public static final String VERSION = "1.5.3";
    public static final String SERVICE_NAME = "servc_proxy";
    public static final int DEFAULT_RELAY_PORT = 50000;
    public static final int CONNECT_TIMEOUT = 3 * 1000;
    public static final int SOCKET_TIMEOUT = 3 * 1000;

    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final int UPVIEW_PORT = 5150;
    public static final int UPPLAY_PORT = 5160;

    /**
     * Used by localShareport and remoteShareport when the matching getPorts() entry is -1.
     */
    public static final int DEFAULT_HTTP_SHAREPORT = 8181;
    public static final int DEFAULT_HTTPS_SHAREPORT = 4433;
    public static final int ALT_HTTP_SHAREPORT = 8185;
    public static final int ALT_HTTPS_SHAREPORT = 8186;
    public static final int ALT_HTTP_PORT = 8182;
    /**
     * Passed by the reachability checks to probeRelayServer, where it bounds both the socket
     * connect and each read.
     */
    public static final int PING_TIMEOUT = 10*1000;

    public static final String LOOPBACK_ADDRESS = "127.0.0.1";
    public static final String HTTP_URL_FORMAT = "http://%s:%d/common/info.cgi";
    public static final String HTTPS_URL_FORMAT = "https://%s:%d/common/info.cgi";
    /**
     * checkLogin builds the same Login path by appending it to a base URL rather than formatting
     * these strings.
     */
    public static final String HTTP_SHAREPORT_FORMAT = "http://%s:%d/dws/api/Login"; 
    public static final String HTTPS_SHAREPORT_FORMAT = "https://%s:%d/dws/api/Login";

    /**
     * Bits tested against getConnectionMode(), and FLAG_HTTPS also against getSpeedLimit(). Their
     * values overlap ServiceFlags: FLAG_HTTP equals FLAG_DEFAULT_TYPE, FLAG_HTTPS equals
     * FLAG_HTTP_TYPE, and FLAG_RELAY equals FLAG_UPPLAY_TYPE, so one mode value can switch on
     * checks under both names.
     */
    public static final int FLAG_HTTP = 1;
    public static final int FLAG_HTTPS = 2;
    public static final int FLAG_UPVIEW = 4;
    public static final int FLAG_UPPLAY = 8;
    public static final int FLAG_RELAY = 16;
    
    
    /**
     * Connection kind passed to the listener. It mirrors TunnelState, but stopTunnelAndNotify and
     * the error paths choose it from the path that reported rather than from the state field.
     */
    public static enum TunnelConnType {
    	TUNNEL_CONN_TYPE_INIT,	// for initial value
    	TUNNEL_CONN_TYPE_UNKNOW,	// for unknown (unknown/connecting)
        TUNNEL_CONN_TYPE_LOCAL,	// local or direct connect
        TUNNEL_CONN_TYPE_REMOTE,	// remote connect
        TUNNEL_CONN_TYPE_RELAY	// relay connect
    }


    /**
     * One bit per service, used as the type argument of getTunnel. The port switches compare the
     * type for equality, so a value with two bits set matches no case and yields port 0.
     */
    public class ServiceFlags {
        public static final int FLAG_DEFAULT_TYPE = 0x1;
        public static final int FLAG_HTTP_TYPE = 0x2;
        public static final int FLAG_HTTPS_TYPE = 0x4;
        public static final int FLAG_UPVIEW_TYPE = 0x8;
        public static final int FLAG_UPPLAY_TYPE = 0x10;
        public static final int FLAG_SHAREPORT_HTTP_TYPE = 0x20;
        public static final int FLAG_SHAREPORT_HTTPS_TYPE = 0x40;
        public static final int FLAG_LIVEVIEW_HTTP_TYPE = 0x80;
        public static final int FLAG_LIVEVIEW_HTTPS_TYPE = 0x100;
        public static final int FLAG_EXTRA_TYPE = EXTRA_FLAG;
    }

    /**
     * Shared by every TunnelWorker instance and keyed by device.getRemotePort(). tryConnectMode
     * records the mode that last connected, and connectRelay reads it to choose which mode to try
     * first. Every access synchronizes on the map itself because several relay threads can run at
     * once.
     */
    private static HashMap<Integer, TunnelMode> lastConnectModes = new HashMap<Integer, TunnelMode>();
    public static enum TunnelConnState {

        TUNNEL_CONN_STATE_ERROR/* 0 */,
        TUNNEL_CONN_STATE_NOT_READY/* 1 */,
        TUNNEL_CONN_STATE_READY /* 2 */,
        TUNNEL_CONN_STATE_CLOSED
    };

    public static enum TunnelErrorCode {
        TUNNEL_ERROR_CODE_NO_ERROR,
        TUNNEL_ERROR_CODE_INTERNAL_ERROR,
        TUNNEL_ERROR_CODE_CONNECT_TIMEOUT,
        TUNNEL_ERROR_CODE_MAX_USERS,
        TUNNEL_ERROR_CODE_RELAY_SERVER_FULL,
        TUNNEL_ERROR_CODE_DEVICE_NOT_READY,
        TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT,
        TUNNEL_ERROR_CODE_MAC_MISSMATCH,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL,
        TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1,
        TUNNEL_ERROR_CODE_FOR_CLEAN,
        TUNNEL_ERROR_CODE_UNKNOWN
    }
    
    /**
     * INIT means no usable tunnel (getTunnel returns 0), and UNKNOW means an attempt is in
     * progress. LOCAL, REMOTE and RELAY are set by the winning path. The relay thread and
     * tryConnectMode go ahead only while the state is still UNKNOW.
     */
    public static enum TunnelState {
    	INIT, UNKNOW, LOCAL, REMOTE, RELAY	// use to record current tunnel status
    }
    /**
     * Read and written through the synchronized accessors, except in tryConnectMode, which reads
     * the field directly.
     */
    private TunnelState tunnelState;

    private String serverAddress;
    /**
     * Set by createTunnel and createTunnelByType. Every port lookup, hasMultiTunnelSupport and the
     * stop methods read it.
     */
    private ProxyRequest currentDevice;
    /**
     * Created only when the relay path succeeds; the stop methods use its running flag to end its
     * polling loop.
     */
    private ListenTunnelStateThread listenThread;
    private TunnelThread localThread;
    private TunnelThread remoteThread;
    /**
     * Set by RelayTunnelThread when multi-tunnel is on. Each one connects its own session index,
     * and on failure interrupts the other.
     */
    private MultiTunnelThread firstMultiTunnelThread;
    private MultiTunnelThread secondMultiTunnelThread;
    private TunnelThread relayThread;
    /**
     * Requested by the caller through setMultiTunnel. hasMultiTunnelSupport resets it to false
     * when the device lacks support, so it stays off until it is set again.
     */
    private boolean multiTunnel = false;
    private ProxyService tunnelManager;

    private TunnelListener listener;
    /**
     * Generation counter. The stop methods increment it, and each worker thread stores the value
     * from its creation and reports only while the two still match.
     */
    private volatile int tunnelIndex;
    /**
     * Compared with each session's fail count in the monitor. The default of 0 ends the tunnel
     * after the first failure; a limit of 3 ends it when the count reaches 4.
     */
    private int maxKeepAliveFailures;

    public boolean isMultiTunnel() {
		return multiTunnel;
	}

	public void setMultiTunnel(boolean multiTunnel) {
		this.multiTunnel = multiTunnel;
	}

	/**
	 * Callbacks run on whichever thread reaches notifyListener or notifyDeviceChanged: a worker
	 * thread, the monitor, or the caller of a stop method. They run while that thread holds this
	 * TunnelWorker's lock, because both notifiers are synchronized.
	 */
	public interface TunnelListener {
        void onTunnelStateChanged(ProxyRequest device, TunnelConnState state,
                TunnelConnType connType, TunnelErrorCode error);

        void onDeviceChanged(ProxyRequest device);
    }

    private synchronized void notifyDeviceChanged(ProxyRequest device) {
        if (listener != null) {
            listener.onDeviceChanged(device);
        }
    }
    
    /**
     * Once a faster path wins, stops the slower ones: LOCAL interrupts the remote, relay and
     * multi-tunnel threads, REMOTE interrupts the relay and multi-tunnel threads, and other states
     * interrupt nothing. setTunnelState catches anything thrown here, including when a thread
     * field was not filled by the current create call, so the state change itself still holds.
     */
    private void interruptThreadsForState() {
    	switch(getTunnelState()) {
    	case LOCAL:
    		// stop remote and relay
    		remoteThread.interrupt();
    		relayThread.interrupt();
    		if (hasMultiTunnelSupport()) {
    			if (firstMultiTunnelThread != null) 
    				firstMultiTunnelThread.interrupt();
    			if (secondMultiTunnelThread != null) 
    				secondMultiTunnelThread.interrupt();
    		}
    		break;
    	case REMOTE:
    		// stop relay
    		relayThread.interrupt();
    		if (hasMultiTunnelSupport()) {
    			if (firstMultiTunnelThread != null) 
    				firstMultiTunnelThread.interrupt();
    			if (secondMultiTunnelThread != null) 
    				secondMultiTunnelThread.interrupt();
    		}
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Interrupts every worker thread that exists. Interrupting only sets a flag or wakes a
     * blocking wait; the threads decide through the interrupt flag, tunnelIndex and tunnelState
     * whether their result still counts. Any exception is swallowed so callers go on with their
     * cleanup.
     */
    public void stopAllThreads(){
    	try{
    		if(localThread != null)
    			localThread.interrupt();
    		if(remoteThread != null)
    			remoteThread.interrupt();
    		if (hasMultiTunnelSupport()) {
    			if (firstMultiTunnelThread != null) 
    				firstMultiTunnelThread.interrupt();
    			if (secondMultiTunnelThread != null) 
    				secondMultiTunnelThread.interrupt();
    		}
    		if(relayThread != null)
    			relayThread.interrupt();
    	}catch(Exception e){
    		
    	}
    	
    }
    
    /**
     * Assigns the state and interrupts the losing threads inside one synchronized block. For
     * example, LocalShareportThread setting LOCAL interrupts the relay thread, which then finds
     * itself interrupted, or the state no longer UNKNOW, and does not claim RELAY.
     */
    private synchronized void setTunnelState(TunnelState s) {
    	tunnelState = s;
	    try{
	        interruptThreadsForState();
	    }
	    catch(Exception e){
	        
	    }
    }

    public synchronized TunnelState getTunnelState() {
    	return tunnelState;
    }

    /**
     * Synchronized with setListener and clearListener, so the listener cannot be swapped halfway
     * through a callback. Does nothing when no listener is set.
     */
    private synchronized void notifyListener(ProxyRequest device,
            TunnelConnState state, TunnelConnType connType, TunnelErrorCode error) {

        if (listener != null) {
        	listener.onTunnelStateChanged(device, state, connType, error);
        }
    }

    /**
     * Check if set has any bits in bitsToCheck.
     * 
     * @param set
     *            a bit set
     * @param bitsToCheck
     *            the bits to check
     * @return true if the set contains at least one bit in bitsToCheck.
     */
    public boolean hasFlag(int set, int bitsToCheck) {
        // True when any bit of bitsToCheck is set in set: hasFlag(0x180, LIVEVIEW_HTTP_FLAG) gives
        // 0x180 & 0x80 = 0x80 > 0, which is true.
        return (set & bitsToCheck) > 0;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public static class HostPort {
        public String host;
        public int port;

        public HostPort(String h, int p) {
            this.host = h;
            this.port = p;
        }
    }

    /**
     * Starts idle in INIT with generation 0 and no listener; currentDevice stays null until a
     * create call.
     */
    public TunnelWorker() {
    	HttpLog.log(LOG_TAG, "TunnelWorker version: " + VERSION);
        tunnelManager = new ProxyService();
        listener = null;
        tunnelIndex = 0;
        tunnelState = TunnelState.INIT;
    }

    /**
     * Used only to build log text. Types with no case, such as EXTRA_FLAG or any combined value,
     * give an empty string.
     */
    private String tunnelTypeName(int type) {
        String str = "";

        switch (type) {
        case ServiceFlags.FLAG_UPPLAY_TYPE:
            str = "TUNNEL_SERVC_TYPE" + "_UPPLAY";
            break;
        case ServiceFlags.FLAG_UPVIEW_TYPE:
            str = "TUNNEL_SERVC_TYPE" + "_UPVIEW";
            break;
        case ServiceFlags.FLAG_HTTPS_TYPE:
            str = "TUNNEL_SERVC_TYPE" + "_HTTPS";
            break;
        case ServiceFlags.FLAG_HTTP_TYPE:
            str = "TUNNEL_SERVC_TYPE" + "_HTTP";
            break;
        case ServiceFlags.FLAG_DEFAULT_TYPE:
            str = "TUNNEL_SERVC_TYPE" + "_DEFAULT";
            break;
        case SHAREPORT_HTTP_FLAG:
            str = "TUNNEL_SERVC_TYPE_SHAREPORT_HTTP";
            break;
        case SHAREPORT_HTTPS_FLAG:
            str = "TUNNEL_SERVC_TYPE_SHAREPORT_HTTPS";
            break;
        case LIVEVIEW_HTTP_FLAG:
            str = "TUNNEL_SERVC_TYPE_LIVEVIEW_HTTP";
            break;
        case LIVEVIEW_HTTPS_FLAG:
            str = "TUNNEL_SERVC_TYPE_LIVEVIEW_HTTPS";
        }
        return str;
    }
    
	/**
	 * Swaps relay sessions 0 and 1 in the device, so that getTunnel, which reads session 0, goes
	 * through the other relay from then on. It does so only with multi-tunnel support and exactly
	 * two sessions; otherwise it only logs.
	 */
	public void exchangeTunnels(){
    	if(hasMultiTunnelSupport()){
    		HttpLog.log(LOG_TAG, "support multi tunnel");
	        if(currentDevice.getSessionCount()==2){
	        	RelayConfig localSession1 = currentDevice.getSession(0);
	        	RelayConfig localSession2 = currentDevice.getSession(1);
	        	currentDevice.setSession(localSession2, 0);
	        	currentDevice.setSession(localSession1, 1);
	        	HttpLog.log(LOG_TAG, "exchange tunnel success");
	        	HttpLog.log(LOG_TAG, "exchange tunnel index:0(bid:"+currentDevice.getSession(0).getBid()+")");
	        	HttpLog.log(LOG_TAG, "exchange tunnel index:1(bid:"+currentDevice.getSession(1).getBid()+")");
	        }
	        else{
	        	HttpLog.log(LOG_TAG, "can not exchange tunnel");
	        }
    	} else{
    		HttpLog.log(LOG_TAG, "Do not support multi tunnel");
    	}
    }

    /**
     * LAN-side port for a service. getDefaultPorts() holds strings in the order local http, local
     * https, remote http, remote https, and is parsed here, so a non-numeric entry throws
     * NumberFormatException. getPorts() and getExtraPorts() use the same four-slot order for
     * shareport and liveview, and getExcludedPorts() holds local then remote. A type with no case
     * gives 0.
     */
    private int getLocalPort(int type){
    	int port = 0;
    	switch (type) {
    	case ServiceFlags.FLAG_HTTPS_TYPE:
    		port = Integer.parseInt(currentDevice.getDefaultPorts()[1]);/* https */
    		break;
    	case ServiceFlags.FLAG_UPVIEW_TYPE:
    		port = UPVIEW_PORT;
    		break;
    	case ServiceFlags.FLAG_UPPLAY_TYPE:
    		port = UPPLAY_PORT;
    		break;
    	case ServiceFlags.FLAG_HTTP_TYPE:
    	case ServiceFlags.FLAG_DEFAULT_TYPE:
    		port = Integer.parseInt(currentDevice.getDefaultPorts()[0]);/* http default */
    		break;
    	case SHAREPORT_HTTP_FLAG:
    		port = currentDevice.getPorts()[0];/*shareport http */
    		break;
    	case SHAREPORT_HTTPS_FLAG:
    		port = currentDevice.getPorts()[1];/*shareport https */
    		break;
    	case LIVEVIEW_HTTP_FLAG:
    		port = currentDevice.getExtraPorts()[0];/*liveview http */
    		break;
    	case LIVEVIEW_HTTPS_FLAG:
    		port = currentDevice.getExtraPorts()[1];/*liveview https */
    		break;
        case EXTRA_FLAG:
            port = currentDevice.getExcludedPorts()[0];/*extra http */
            break;
    	}
    	return port;
    }

    /**
     * Remote-side counterpart of getLocalPort, reading slots 2 and 3 and the remote entries. The
     * upplay and upview ports come from the device's getLocalPort() and getBindPort(), the same
     * ports checkRemoteReachable probes for those services.
     */
    private int getRemotePort(int type) {
    	int port = 0;
        switch (type) {
        case ServiceFlags.FLAG_HTTPS_TYPE:
        	port = Integer.parseInt(currentDevice.getDefaultPorts()[3]);/* https */
            break;
        case ServiceFlags.FLAG_UPPLAY_TYPE:
        	port = currentDevice.getLocalPort();
            break;
        case ServiceFlags.FLAG_UPVIEW_TYPE:
        	port = currentDevice.getBindPort();
            break;
        case ServiceFlags.FLAG_HTTP_TYPE:
        case ServiceFlags.FLAG_DEFAULT_TYPE:
        	port = Integer.parseInt(currentDevice.getDefaultPorts()[2]);/* http */
            break;
        case SHAREPORT_HTTP_FLAG:
        	port = currentDevice.getPorts()[2];/* shareport http */
            break;
        case SHAREPORT_HTTPS_FLAG:
        	port = currentDevice.getPorts()[3];/* shareport https */
            break;
        case LIVEVIEW_HTTP_FLAG:
        	port = currentDevice.getExtraPorts()[2];/* liveview http */
            break;
        case LIVEVIEW_HTTPS_FLAG:
        	port = currentDevice.getExtraPorts()[3];/* liveview https */
            break;
        case EXTRA_FLAG:
            port = currentDevice.getExcludedPorts()[1];/* extra http */
            break;
        }
        return port;
    }

    /**
     * Matches getLocalPort case by case. In the relay state this is the device-side target handed
     * to configureProxy, not the port the caller connects to.
     */
    private int getRelayPort(int type) {
    	int port = 0;
        switch (type) {
        case ServiceFlags.FLAG_HTTPS_TYPE:
        	port = Integer.parseInt(currentDevice.getDefaultPorts()[1]);/* https */
            break;
        case ServiceFlags.FLAG_UPPLAY_TYPE:
        	port = UPPLAY_PORT;
            break;
        case ServiceFlags.FLAG_UPVIEW_TYPE:
        	port = UPVIEW_PORT;
            break;
        case ServiceFlags.FLAG_HTTP_TYPE:
        case ServiceFlags.FLAG_DEFAULT_TYPE:
        	port = Integer.parseInt(currentDevice.getDefaultPorts()[0]);/* http */
            break;
        case SHAREPORT_HTTP_FLAG:
        	port = currentDevice.getPorts()[0];/* shareport http */
            break;
        case SHAREPORT_HTTPS_FLAG:
        	port = currentDevice.getPorts()[1];/* shareport https */
            break;
        case LIVEVIEW_HTTP_FLAG:
        	port = currentDevice.getExtraPorts()[0];/* liveview http */
            break;
        case LIVEVIEW_HTTPS_FLAG:
        	port = currentDevice.getExtraPorts()[1];/* liveview https */
            break;
        case EXTRA_FLAG:
            port = currentDevice.getExcludedPorts()[0];/* extra http */
            break;
        }
        return port;
    }

    /**
     * Translates a service type into a port for the current state. INIT returns 0 before the
     * trailing log. UNKNOW, while still connecting, matches no case and returns 0. RELAY
     * configures a proxy on session 0 for the target port and returns what getBindPort gives for
     * that bid and port. Example: state LOCAL, type FLAG_HTTP_TYPE and getDefaultPorts()[0] of
     * "80" return 80.
     */
    public int getTunnel(int type) {
    	int port = 0;
    	DebugLog.debug("getTunnel " + tunnelTypeName(type));
    	TunnelState state = getTunnelState();
    	switch (state) {
        case INIT:
        	return port;
        case LOCAL:
        	port = getLocalPort(type);
            break;
        case REMOTE:
        	port = getRemotePort(type);
            break;
        case RELAY:
        	port = getRelayPort(type);
        	RelayConfig localSession = currentDevice.getSession(0);
	        tunnelManager.configureProxy(localSession.getBid(), port, type);
	        port = tunnelManager.getBindPort(localSession.getBid(), port);
            break;
        }
    	DebugLog.debug(state.name() + " " + tunnelTypeName(type) + " " + port);
        return port;
    }
    
    /**
     * Same mapping as getTunnel, but the relay case uses the given session index. The parameter
     * hides the tunnelIndex field, so the generation counter plays no part here.
     */
    public int getMultiTunnelPort(int type, int tunnelIndex) {
    	int port = 0;
    	DebugLog.debug("getTunnel (MultiTunnel)" + tunnelTypeName(type));
    	TunnelState state = getTunnelState();
    	switch (state) {
        case INIT:
        	return port;
        case LOCAL:
        	port = getLocalPort(type);
            break;
        case REMOTE:
        	port = getRemotePort(type);
            break;
        case RELAY:
        	port = getRelayPort(type);
        	RelayConfig localSession = currentDevice.getSession(tunnelIndex);
            tunnelManager.configureProxy(localSession.getBid(), port, type);
            port = tunnelManager.getBindPort(localSession.getBid(), port);
            break;
        }
    	DebugLog.debug("(MultiTunnel:" + tunnelIndex + ")" + state.name() + " " + tunnelTypeName(type) + " " + port);
        return port;
    }
    
    
    /**
     * Requires both the caller's multiTunnel request and bit 0x10 of getSpeedLimit(), the same bit
     * connectRelay tests before trying the HTTP tunnel. For example, a speed limit of 0x11 returns
     * true, while 0x01 returns false and also clears multiTunnel. It reads currentDevice only when
     * multiTunnel is true.
     */
    public boolean hasMultiTunnelSupport() {
    	if (multiTunnel){
    		if ((0x10 & currentDevice.getSpeedLimit()) > 0) 
    			return true;
    	} 
    	multiTunnel = false;
        return false;
    }

    /**
     * Create a new server proxy for a device.
     * 
     * @param device
     *            A ProxyRequest to create the server proxy for.
     */
    public void createTunnel(ProxyRequest device) {

        // Resets to INIT before anything else, so a thread left over from an earlier attempt
        // cannot pass its own UNKNOW check against this new attempt.
        setTunnelState(TunnelState.INIT);
        currentDevice = device;
        // Captured before register and notifyDeviceChanged so that a stop made during those calls,
        // which increments tunnelIndex, is caught by the check below.
        int index = tunnelIndex;
        
        HttpLog.log(LOG_TAG, "TunnelWorker version: " + VERSION);
        HttpLog.log(LOG_TAG, "createTunnel: " + device.getRemotePort() + " tunnelIndex: "
                + index);
        PeerKeeper.register(serverAddress, device);

        notifyDeviceChanged(device);
        
        // A mismatch means stopTunnel ran in the meantime; the attempt is dropped without starting
        // any thread or notifying.
        if (index != tunnelIndex) {
            HttpLog.log(LOG_TAG, "user canneled. tunnelIndex: " + index
                    + " newIndex: " + tunnelIndex);
            return;
        }
        
        // Must be UNKNOW before the threads start: tryConnectMode and the relay thread's final
        // check go ahead only in this state.
        setTunnelState(TunnelState.UNKNOW);
        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_NOT_READY, 
        		TunnelConnType.TUNNEL_CONN_TYPE_UNKNOW, 
        		TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);

        // In racing mode, reportTimeout is false so a failed local or remote check stays silent;
        // the relay thread joins both and reports the overall error. All three threads get the
        // same generation value.
        localThread = new LocalShareportThread(device, index);
        ((LocalShareportThread)localThread).setReportTimeout(false);
        remoteThread = new RemoteTunnelThread(device, index);
        ((RemoteTunnelThread)remoteThread).setReportTimeout(false);
        relayThread = new RelayTunnelThread(device, index);
        localThread.start();
        remoteThread.start();
        relayThread.start();
    }
    
    /**
     * Tries a single path. Local and remote threads get reportTimeout true so they report their
     * own failure, and the relay thread reports as always. The other thread fields keep whatever
     * they held before, and the relay thread's waitForThreads joins those.
     */
    public void createTunnelByType(ProxyRequest device, TunnelConnType type) {

        setTunnelState(TunnelState.INIT);
        currentDevice = device;
        int index = tunnelIndex;
        
        HttpLog.log(LOG_TAG, "TunnelWorker version: " + VERSION);
        HttpLog.log(LOG_TAG, "createTunnel: " + device.getRemotePort() + " tunnelIndex: "
                + index);
        PeerKeeper.register(serverAddress, device);

        notifyDeviceChanged(device);
        
        if (index != tunnelIndex) {
            HttpLog.log(LOG_TAG, "user canneled. tunnelIndex: " + index
                    + " newIndex: " + tunnelIndex);
            return;
        }
        
        setTunnelState(TunnelState.UNKNOW);
        notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_NOT_READY, 
        		TunnelConnType.TUNNEL_CONN_TYPE_UNKNOW, 
        		TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);

        // TUNNEL_CONN_TYPE_INIT and TUNNEL_CONN_TYPE_UNKNOW start no thread, which leaves the
        // state at UNKNOW with nothing running.
        switch(type) {
        case TUNNEL_CONN_TYPE_LOCAL:
        	localThread = new LocalShareportThread(device, index);
            ((LocalShareportThread)localThread).setReportTimeout(true);
            localThread.start();
        	break;
        case TUNNEL_CONN_TYPE_REMOTE:
        	remoteThread = new RemoteTunnelThread(device, index);
            ((RemoteTunnelThread)remoteThread).setReportTimeout(true);
            remoteThread.start();
        	break;
        case TUNNEL_CONN_TYPE_RELAY:
        	relayThread = new RelayTunnelThread(device, index);
            relayThread.start();
        	break;
        }
        
    }

    public void stopTunnel() {
    	stopTunnelAndNotify(true);
    }
    /**
     * Stop the tunnel of the current device.
     * 
     * @param notify
     *            whether to report the closed state to the listener
     */
    public void stopTunnelAndNotify(boolean notify) {
        // Starts true so that, when no monitor thread exists, the relay CLOSED notice is still
        // sent.
        boolean interrupted = true;
        // Incremented first so any thread still running sees a stale generation and does not
        // report.
        tunnelIndex++;
        
        if (currentDevice != null) {
            
        	HttpLog.log(LOG_TAG, "stopTunnel: mydlinkno: " + currentDevice.getRemotePort());
            // Local and remote tunnels hold no relay session, so they only reset the state,
            // optionally notify with their own connection type, and return without starting the
            // release thread.
            if (getTunnelState() == TunnelState.LOCAL || getTunnelState() == TunnelState.REMOTE) {
	            if (getTunnelState() == TunnelState.LOCAL) {
		        	setTunnelState(TunnelState.INIT);
		        	if (notify)
		        		notifyListener(currentDevice, TunnelConnState.TUNNEL_CONN_STATE_CLOSED, 
			        			TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, 
			        			TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
		        	return;
		        }
		        if (getTunnelState() == TunnelState.REMOTE) {
		        	setTunnelState(TunnelState.INIT);
		        	if (notify)
		        		notifyListener(currentDevice, TunnelConnState.TUNNEL_CONN_STATE_CLOSED, 
		    	        		TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, 
		    	        		TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
		        	return;
		        }
            }
            
            // start release thread
            setTunnelState(TunnelState.INIT);
            
            startKeepAlive(currentDevice);
            DebugLog.debug("Success stop and terminate all the tunnel and set the tas state to idle");
            
            // Session 1 is closed only while multi-tunnel support holds. Each closeProxy is
            // followed by tunnelManager.shutdown() and then release() on the session.
            RelayConfig localSession1 = currentDevice.getSession(0);
            RelayConfig localSession2 = currentDevice.getSession(1);
            if(hasMultiTunnelSupport() && localSession2 != null){
            	tunnelManager.closeProxy(localSession2.getBid());
		        tunnelManager.shutdown();  
		        localSession2.release();
            }
            if (localSession1 != null) {
            	tunnelManager.closeProxy(localSession1.getBid());
	            tunnelManager.shutdown();
	            localSession1.release();
            }
            // When the monitor has already stopped itself, interrupted becomes false and no relay
            // CLOSED notice is sent.
            if (listenThread != null) {
                interrupted = listenThread.isRunning();
                DebugLog.debug("The tunnel listen state thread running state is "
                        + interrupted);
                if (interrupted) {
                    listenThread.setRunning(false);
                }
            }
	        if (notify && interrupted) {
	        	notifyListener(currentDevice, TunnelConnState.TUNNEL_CONN_STATE_CLOSED, 
	        			TunnelConnType.TUNNEL_CONN_TYPE_RELAY, 
	        			TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
            }
        }
    }

    /**
     * Same cleanup as the relay branch of stopTunnelAndNotify, but it first interrupts every
     * worker thread and never changes the state or notifies. The relay thread's failure path uses
     * it and then decides itself what to report.
     */
    private void stopTunnelQuietly() {
        boolean interrupted = true;
        tunnelIndex++;
        this.stopAllThreads();
        if (currentDevice != null) {
            HttpLog.log(LOG_TAG, "stopTunnel: mydlinkno: " + currentDevice.getRemotePort());
            // start release thread
            startKeepAlive(currentDevice);

            DebugLog.debug("Success stop and terminate all the tunnel and set the tas state to idle");
            
            RelayConfig localSession1 = currentDevice.getSession(0);
            RelayConfig localSession2 = currentDevice.getSession(1);
            if(hasMultiTunnelSupport() && localSession2 != null){
            	tunnelManager.closeProxy(localSession2.getBid());
		        tunnelManager.shutdown();  
		        localSession2.release();
            }
            if (localSession1 != null) {
            	tunnelManager.closeProxy(localSession1.getBid());
	            tunnelManager.shutdown();
	            localSession1.release();
            }
            if (listenThread != null) {
                interrupted = listenThread.isRunning();
                DebugLog.debug("The tunnel listen state thread running state is "
                        + interrupted);
                if (interrupted) {
                    listenThread.setRunning(false);
                }
            }
        }
    }

    /**
     * Builds a release URL from session bid and did, GETs it with 5-second connect and read
     * timeouts, and returns the body only for status 200 with an entity. A missing session, any
     * other status or an I/O error gives null, and the connection manager is shut down in every
     * case.
     */
    String releaseKey(ProxyRequest device, int session) {
        HttpLog.log(LOG_TAG, "release key");
        HttpEntity entity = null;
        String entityStr = null;
        RelayConfig localSession = device.getSession(session);

        if (null == localSession) {
            return null;
        }

        String releaseKeyUrl = null;

        // When the realm contains this domain, the realm itself is the host; otherwise the path is
        // appended to serverAddress.
        if (device.getRealm().contains("mydlink.com")) {
            releaseKeyUrl = "http://" + device.getRealm() + "/tssmc.php?bid="
                    + localSession.getBid() + "&did="
                    + localSession.getDid();
        } else {
            releaseKeyUrl = serverAddress + "/8D/tssm/tssmc.php?bid="
                    + localSession.getBid() + "&did="
                    + localSession.getDid();
        }

        DefaultHttpClient client = HttpUtil
                .createClient(releaseKeyUrl);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 5
                * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 5 * 1000);
        HttpLog.log(LOG_TAG, "releaseKey_url = " + releaseKeyUrl);

        HttpGet get = new HttpGet(releaseKeyUrl);
        HttpResponse response;
        try {

            response = client.execute(get);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpLog.log(LOG_TAG, "statusCode = " + statusCode);
            if (statusCode == 200) {

                entity = response.getEntity();
                if (entity != null) {
                    entityStr = EntityUtils.toString(entity);
                    return entityStr;
                }
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return null;

    }

    /**
     * Starts a ReleaseKeyThread for the device and returns at once, so the stop methods do not
     * block on it.
     */
    private synchronized void startKeepAlive(ProxyRequest device) {

        Thread thread = new ReleaseKeyThread(this, device);
        thread.start();
    }

    /**
     * Stores the device and the generation at construction. Its tunnelIndex field hides the outer
     * one, so subclasses compare it with TunnelWorker.this.tunnelIndex to learn whether their
     * attempt was cancelled.
     */
    private abstract class TunnelThread extends Thread {
    	protected ProxyRequest device;
    	protected int tunnelIndex;

    	public TunnelThread(ProxyRequest device, int tunnelIndex) {
    		this.device = device;
    		this.tunnelIndex = tunnelIndex;
    	}
	}
    
    public void setKeepAliveFailLimit(int limit){
        this.maxKeepAliveFailures = limit;
    }

    /**
     * Monitors an established relay. index is the generation it was started for. running is
     * volatile because the stop methods clear it from other threads.
     */
    private class ListenTunnelStateThread extends Thread {

        private volatile boolean running = true;
        private int index;

        public void setRunning(boolean running) {
            this.running = running;
        }

        public boolean isRunning() {
            return running;
        }

        public ListenTunnelStateThread(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            while (running) {
                checkTunnels();
            }
        }
        
        /**
         * Checks one session, or two with multi-tunnel support, against three conditions:
         * keep-alive failures above the limit, the tunnel mode reported as -1, and a stale
         * generation. The first two tear down and notify; the third only resets the state. Any
         * exception, including an interrupt during the sleep, ends the loop.
         */
        private void checkTunnels(){
            try{
                int count = 1;
                if(hasMultiTunnelSupport())
                    count = 2;
                for(int i = 0; i < count; i++){
                    // Example: with a limit of 2, a fail count of 3 sets the health result to
                    // "-1", stops without the generic notice, and sends ERROR with CONNECT_TIMEOUT
                    // instead.
                    if (null != currentDevice && null != currentDevice.getSession(i)
                            && currentDevice.getSession(i).getFailCount() > maxKeepAliveFailures) {
                        DebugLog.debug("The sending keep alive failed times had reached the max");
                        currentDevice.getSession(i).getHealthRequest().setResult("-1");
                        stopTunnelAndNotify(false);
                        setTunnelState(TunnelState.INIT);
                        notifyListener(currentDevice,
                                TunnelConnState.TUNNEL_CONN_STATE_ERROR,
                                TunnelConnType.TUNNEL_CONN_TYPE_RELAY,
                                TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
                        running = false;
                        currentDevice.getSession(i).release();
                    }
                    // -1 from getTunnelMode for the session's bid is treated as the tunnel having
                    // closed; the report is CLOSED with an unknown error.
                    if(null != currentDevice && null != currentDevice.getSession(i)
                            && tunnelManager.getTunnelMode(currentDevice.getSession(i).getBid()) == -1){
                        currentDevice.getSession(i).getHealthRequest().setResult("-1");
                        stopTunnelAndNotify(false);
                        setTunnelState(TunnelState.INIT);
                        notifyListener(currentDevice,
                                TunnelConnState.TUNNEL_CONN_STATE_CLOSED,
                                TunnelConnType.TUNNEL_CONN_TYPE_RELAY,
                                TunnelErrorCode.TUNNEL_ERROR_CODE_UNKNOWN);
                        
                        running = false;
                        currentDevice.getSession(i).release();
                    }
                    // A stop or a newer create has moved the generation, so the loop ends quietly
                    // without notifying.
                    if (index != tunnelIndex) {
                        DebugLog.debug("ListenTunnelStateThread moniter trigered stop tunnel !");
                        setTunnelState(TunnelState.INIT);
                        running = false;
                    }
                }
                // Sets the polling rate at one pass per second.
                Thread.sleep(1000);
            }
            catch(Exception e){
                e.printStackTrace();
                running = false;
            }
        }
    }
    
    /**
     * Takes the 17 characters after the label, matched as "macaddr" or "Macaddr", and removes the
     * colons: "macaddr=00:11:22:33:44:55" gives "001122334455", which callers compare
     * case-insensitively with getServerName().
     */
    private String extractMacAddress(String responseBody) {
        // get mac
        int macIdx = responseBody.indexOf("macaddr");
        if (macIdx == -1)
            macIdx = responseBody.indexOf("Macaddr");
        int start = macIdx + "macaddr=".length();
        int end = macIdx + "macaddr=00:11:22:33:44:55".length();
        return responseBody.substring(start, end).replaceAll(":", "");
    }

    /**
     * Returns the extracted MAC. If the request throws, it returns null; the timeout bounds both
     * connect and read. The client's connection manager is shut down on every path.
     */
    protected String fetchMacAddress(String url, int timeout) {
        HttpGet get = new HttpGet(url);
        DefaultHttpClient client = HttpUtil.createClient(url);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
        HttpConnectionParams.setStaleCheckingEnabled(client.getParams(), true);
        String mac = null;
        try {

            mac = HttpUtil.executeForText(client, get);
            HttpLog.log(LOG_TAG, "" + mac);

            mac = extractMacAddress(mac);
            HttpLog.log(LOG_TAG, "MAC = " + mac);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
        return mac;
    }

    /**
     * Counts the URL as reachable when executeForText returns without throwing; the body is only
     * logged, not checked.
     */
    protected boolean checkUrlReachable(String url, int timeout) {
        boolean reacheable = true;
        HttpGet get = new HttpGet(url);
        DefaultHttpClient client = HttpUtil.createClient(url);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
        HttpConnectionParams.setStaleCheckingEnabled(client.getParams(), true);
        try {
            String str = HttpUtil.executeForText(client, get);
            HttpLog.log(LOG_TAG, "" + str);
        } catch (Exception e) {
            e.printStackTrace();
            reacheable = false;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return reacheable;
    }
    
    /** 
     * check if the specific relay server is reachable
     * @param host
     * @param port
     * @param timeout
     * @return true if the relay server works well.
     */
    protected boolean probeRelayServer(String host, int port, int timeout) {
        // Sends a hand-written HTTP/1.1 GET for /common/info.cgi over a raw socket and reads lines
        // until one contains either marker string. A marker line gives true; end of stream, a read
        // timeout or any other exception gives false.
        boolean reacheable = false;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        Socket client = new Socket();
        try {
            client.setSoTimeout(timeout);
            client.connect(new InetSocketAddress(host, port),timeout);
            // The same charset is used for writing the request and for reading the reply.
            writer = new BufferedWriter(
                    new OutputStreamWriter(client.getOutputStream(), "GBK"));
            StringBuffer url = new StringBuffer("/common/info.cgi");
            String sb = "GET " + url.toString() + " HTTP/1.1\r\n";
            writer.write(sb);
            String head = "Host: " + host + ":" + port + "\r\n";
            writer.write(head);
            String useragent = "UserAgent: IE8.0\r\n";
            writer.write(useragent);
            String connection = "Connection: Keep-Alive\r\n";
            writer.write(connection);
            String cr = "\r\n";
            writer.write(cr);
            writer.flush();
            reader = new BufferedReader(
                    new InputStreamReader(client.getInputStream(), "GBK"));
            String line = null;
            // Keep-Alive leaves the connection open, so with no marker the loop ends at the read
            // timeout rather than at end of stream.
            while ((line = reader.readLine()) != null) {
                if (line.contains("NUSP") || line.contains("NUPP") ) {
                    reacheable = true;
                    break;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            // Closes writer, reader and socket in that order; an IOException from one close skips
            // the ones after it.
            try {
                if (writer != null) 
                    writer.close();
                if (reader != null) 
                    reader.close();
                if (client != null)
                    client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return reacheable;
    }

    /**
     * Opens one relay session for its index. Two of these share a latch that RelayTunnelThread
     * awaits, and errorCode is what RelayTunnelThread reads afterwards to judge success.
     */
    private class MultiTunnelThread extends Thread {
		private int resultPort  = -1;
		private ProxyRequest device;
		private int tunnelIndex;
		private TunnelErrorCode errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR;
		
		private CountDownLatch latch;
		public MultiTunnelThread(ProxyRequest device, int index, CountDownLatch latch) {
			this.device = device;
			this.tunnelIndex = index;
			this.latch = latch;
		}
		
		public TunnelErrorCode getErrorCode() {
			return errorCode;
		}
		
		@Override
		public void run(){
			try {
				HttpLog.log(LOG_TAG, "multi tunnel index:" + tunnelIndex + " begin");
        		// Each thread connects to the same serverAddress but stores its session at its own
        		// index in the device.
        		resultPort = connectRelay(serverAddress, device, tunnelIndex);
        		if(resultPort == -1){
        			HttpLog.log(LOG_TAG, "multi tunnel index:" + tunnelIndex + " port -1");
        			errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;	
        		}
        	}catch (ConnectionException e) {
        		e.printStackTrace();
        		HttpLog.log(LOG_TAG, "NetAccessException");
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}catch (StateException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT;
        	}catch (RoutingException e) {
        		e.printStackTrace();
        		HttpLog.log(LOG_TAG, "SocketException");
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}catch (HealthException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL;
        	}catch (ChannelException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_MAX_USERS;
        	}catch (RelayException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1;
        	}catch (ConfigException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY;
        	}catch (TunnelException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER;
        	}catch (BindException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_RELAY_SERVER_FULL;
        	}catch (PortException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT;
        	}catch (Exception e) {
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}
        	// A failed session interrupts its sibling, since the relay thread needs both sessions
        	// free of errors for a multi-tunnel result.
        	if(resultPort != -1){
        		HttpLog.log(LOG_TAG, "multi tunnel index:" + tunnelIndex + " success");	
        	} else {
        		HttpLog.log(LOG_TAG, "multi tunnel index:" + tunnelIndex + " fail");
        		// Makes sure a -1 result never leaves NO_ERROR behind, because the relay thread
        		// judges multi-tunnel success by error codes alone.
        		if(errorCode == TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
        			errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        		}
        		if(tunnelIndex == 0){
        			if(null != secondMultiTunnelThread){
            			secondMultiTunnelThread.interrupt();
            		}
        		} else {
        			if(null != firstMultiTunnelThread){
            			firstMultiTunnelThread.interrupt();
            		}
        		}
        	}
        	// Reached after every Exception path, so await in the relay thread returns once both
        	// sessions have finished, whether they succeeded or not.
        	latch.countDown();
		}
	}
    
    private class RelayTunnelThread extends TunnelThread {

        public RelayTunnelThread(ProxyRequest device, int tunnelIndex) {
			super(device, tunnelIndex);
		}
        /**
         * Joins the local and remote threads so the relay result is applied only after both checks
         * have finished and had the chance to claim LOCAL or REMOTE. If they were never started in
         * this object, their fields are null and are skipped.
         */
        private void waitForThreads(){
        	DebugLog.debug("wait for local");
        	if(localThread != null){
        		try {
        			localThread.join();
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        	}
        	DebugLog.debug("wait for remote");
        	if(remoteThread != null){
        		try {
        			remoteThread.join();
        		} catch (InterruptedException e) {
        			e.printStackTrace();
        		}
        	}
        }
        @Override
        public void run() {

        	int resultPort  = -1;
        	TunnelErrorCode errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR;
        	try {
        		HttpLog.log(LOG_TAG, "create relay tunnel for camera");

        		if(hasMultiTunnelSupport()){
        			HttpLog.log(LOG_TAG, "create multi tunnel for camera");

        			// start two thread
        			CountDownLatch latch = new CountDownLatch(2);
        			firstMultiTunnelThread = new MultiTunnelThread(currentDevice, 0, latch);
        			firstMultiTunnelThread.start();
        			try {
        				// Spaces the two session attempts one second apart.
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			secondMultiTunnelThread = new MultiTunnelThread(currentDevice, 1, latch);
        			secondMultiTunnelThread.start(); 
        			latch.await();
        			TunnelErrorCode ret1 = firstMultiTunnelThread.getErrorCode();
        			TunnelErrorCode ret2 = secondMultiTunnelThread.getErrorCode();
        			// In the multi branch success is judged only by the two error codes;
        			// resultPort is not consulted afterwards.
        			if(ret1 == TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR && ret2 == TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
        				resultPort  = -1;
        			} else {
        				// The first session's error wins: ret1 NO_ERROR and ret2 MAX_USERS gives
        				// MAX_USERS, while failures on both report ret1.
        				if(ret1 != TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR){
        					errorCode = ret1;
        				} else {
        					errorCode = ret2;
        				}
        			}
        		} else {

        			HttpLog.log(LOG_TAG, "create single tunnel for camera");

        			// The single-tunnel path always uses session 0.
        			resultPort = connectRelay(serverAddress, device, 0);

        			if(resultPort == -1){
        				HttpLog.log(LOG_TAG, "single tunnel port -1");
        				errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;	
        			}
        		}
        	}catch (ConnectionException e) {
        		e.printStackTrace();
        		HttpLog.log(LOG_TAG, "NetAccessException");
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}catch (StateException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_UNEXPECTED_CONTENT;
        	}catch (RoutingException e) {
        		e.printStackTrace();
        		HttpLog.log(LOG_TAG, "SocketException");
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}catch (HealthException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_ESTABLISH_FAIL;
        	}catch (ChannelException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_MAX_USERS;
        	}catch (RelayException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER_INVALID_INFORMATION_1;
        	}catch (ConfigException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY;
        	}catch (TunnelException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_FAILED_CONNECT_RELAY_SERVER;
        	}catch (BindException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_RELAY_SERVER_FULL;
        	}catch (PortException e) {
        		e.printStackTrace();
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_DEVICE_NOT_READY_TUNNEL_MSG_NOT_SENT;
        	}catch (Exception e) {
        		errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;
        	}

        	// Repeats the single-tunnel failure test after the catch blocks, so a -1 port reports
        	// CONNECT_TIMEOUT.
        	if(!hasMultiTunnelSupport() && resultPort == -1){
				HttpLog.log(LOG_TAG, "single tunnel port -1");
				errorCode = TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT;	
			}
        	
        	HttpLog.log(LOG_TAG, "The error code is " + errorCode + "is interrupted is " + isInterrupted());
        	// Blocks until local and remote are done, so the state read below reflects their
        	// outcome.
        	waitForThreads();
        	DebugLog.debug("Conn type = " + getTunnelState().name());
        	// interrupted() clears the flag as it reads it. When this thread was interrupted
        	// because local or remote won, nothing further is done here, since the winner has
        	// already reported.
        	if(!interrupted()){
        		// RELAY is claimed only when there is no error, the generation is current, no
        		// other path has set a state, and no interrupt arrived since the check above.
        		if (TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR == errorCode
        				&& tunnelIndex == TunnelWorker.this.tunnelIndex 
        				&& getTunnelState() == TunnelState.UNKNOW
        				&& !isInterrupted()) {
        			setTunnelState(TunnelState.RELAY);
        			if(hasMultiTunnelSupport()){
        				HttpLog.log(LOG_TAG, "Success to create multi-tunnel");
        			} else {

        				HttpLog.log(LOG_TAG, "Success to create single-tunnel");
        			}
        			notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY,
        					TunnelConnType.TUNNEL_CONN_TYPE_RELAY, errorCode);
        			// The monitor is given this attempt's generation so it stops itself once
        			// tunnelIndex moves on.
        			listenThread = new ListenTunnelStateThread(tunnelIndex);
        			listenThread.setRunning(true);
        			listenThread.start();
        		} else {
        			HttpLog.log(LOG_TAG, "tunnelindex " + (tunnelIndex == TunnelWorker.this.tunnelIndex));
        			// Releases whatever sessions were set up. ERROR is reported only if no other
        			// path has claimed a state, so a local or remote success is not overwritten.
        			stopTunnelQuietly();
        			if (getTunnelState() == TunnelState.UNKNOW) {
        				setTunnelState(TunnelState.INIT);
        				notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR, 
        						TunnelConnType.TUNNEL_CONN_TYPE_RELAY, errorCode);
        			}
        		}
        	}
        }
    }
    
    private boolean localShareport(ProxyRequest device, boolean isHttps) {
    	HttpLog.log(LOG_TAG, "localShareport");
        int port;
        String url = "";
        if (!isHttps) {
        	port = device.getPorts()[0];
        	if (port == -1)
        		port = DEFAULT_HTTP_SHAREPORT;
        	url = "http://" + device.getPassword() + ":" + port;
        } else {
        	port = device.getPorts()[1];
        	if (port == -1)
        		port = DEFAULT_HTTPS_SHAREPORT;
        	url = "https://" + device.getPassword() + ":" + port;
        }
        return checkLogin(url);
    }
    
    /**
     * Remote counterpart of localShareport, using getDomain() as host and getPorts() slots 2 and 3
     * with the same defaults.
     */
    private boolean remoteShareport(ProxyRequest device, boolean isHttps) {
    	HttpLog.log(LOG_TAG, "remoteShareport");
        int port;
        String url = "";
        if (!isHttps) {
        	port = device.getPorts()[2];
        	if (port == -1)
        		port = DEFAULT_HTTP_SHAREPORT;
        	url = "http://" + device.getDomain() + ":" + port;
        } else {
        	port = device.getPorts()[3];
        	if (port == -1)
        		port = DEFAULT_HTTPS_SHAREPORT;
        	url = "https://" + device.getDomain() + ":" + port;
        }
        return checkLogin(url);
    }
    
    /**
     * Targets the local loopback port that the relay proxy exposes. Plain http is used only when
     * the connection mode equals SHAREPORT_HTTP_FLAG exactly; any other mode, including
     * combinations, gives https.
     */
    private boolean relayShareport(ProxyRequest device, int port) {
    	HttpLog.log(LOG_TAG, "relayShareport");
    	String url;
    	if (device.getConnectionMode() == SHAREPORT_HTTP_FLAG)
    		url = "http://" + LOOPBACK_ADDRESS + ":" + port;
    	else 
    		url = "https://" + LOOPBACK_ADDRESS + ":" + port;
        return checkLogin(url);
    }
    
    private class LocalShareportThread extends TunnelThread {

    	/**
    	 * Starts false; only createTunnelByType sets it true so that this thread reports its own
    	 * failure.
    	 */
    	private boolean reportTimeout;
    	public void setReportTimeout(boolean reportTimeout) {
    		this.reportTimeout = reportTimeout;
    	}
    	
        public LocalShareportThread(ProxyRequest device, int tunnelIndex) {
			super(device, tunnelIndex);
		}
        
        /**
         * Runs one check per enabled bit of getConnectionMode(), in a fixed order, and returns
         * false at the first check that fails. A mode with no bits that it tests returns true
         * without any request. Example: mode 0x22 fetches info.cgi on getDefaultPorts()[0] and
         * matches the MAC, then tries the http shareport login.
         */
        private boolean checkLocalReachable() {
            boolean reacheable = false;
            
            // Bit FLAG_HTTP (1) checks the http info.cgi MAC, and also the https one when
            // getSpeedLimit() has bit FLAG_HTTPS (2). A missing, empty or different MAC fails the
            // check.
            if((device.getConnectionMode()&FLAG_HTTP) > 0){
                String url = String.format(HTTP_URL_FORMAT,
                        currentDevice.getPassword(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[0]));
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1) || !mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                    return reacheable;
                }
                
                if((device.getSpeedLimit()&FLAG_HTTPS) > 0){
	                url = String.format(HTTPS_URL_FORMAT,
	                        currentDevice.getPassword(),
	                        Integer.parseInt(currentDevice.getDefaultPorts()[1]));
	                String mac2 = fetchMacAddress(url, 3000);
	                if (mac2 == null || "".equals(mac2) || !mac2.toUpperCase().equals(device.getServerName().toUpperCase())) {
	                    return reacheable;
	                }
                }
            }
            
            // Bit FLAG_HTTP_TYPE (2) is tested separately from FLAG_HTTP, so a mode with both bits
            // fetches the http page twice.
            if((device.getConnectionMode() & ServiceFlags.FLAG_HTTP_TYPE) > 0){
                String url = String.format(HTTP_URL_FORMAT,
                        currentDevice.getPassword(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[0]));
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1) || !mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                    return reacheable;
                }
            }
            
            if((device.getConnectionMode() & ServiceFlags.FLAG_HTTPS_TYPE) > 0){
                String url = String.format(HTTPS_URL_FORMAT,
                        currentDevice.getPassword(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[1]));
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1) || !mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                    return reacheable;
                }
            }
            
            // FLAG_RELAY shares its value with FLAG_UPPLAY_TYPE and probes the fixed UPPLAY_PORT
            // on the LAN host.
            if(((device.getConnectionMode() & FLAG_RELAY) > 0)){
                if(!probeRelayServer(currentDevice.getPassword(),UPPLAY_PORT, PING_TIMEOUT)){
                	return reacheable;
                }
            }
            
            if(((device.getConnectionMode() & ServiceFlags.FLAG_UPVIEW_TYPE) > 0)){
                if(!probeRelayServer(currentDevice.getPassword(),UPVIEW_PORT, PING_TIMEOUT)){
                    return reacheable;
                }
            }
            if(((device.getConnectionMode() & SHAREPORT_HTTP_FLAG) > 0)){
                if(!localShareport(device, false))
                	return reacheable;
            }
            if(((device.getConnectionMode() & SHAREPORT_HTTPS_FLAG) > 0)){
                if(!localShareport(device, true))
                	return reacheable;
            }
            
            // The extra service is checked over https on getExcludedPorts()[0], the same port
            // getLocalPort gives for EXTRA_FLAG.
            if ((device.getConnectionMode() & EXTRA_FLAG) > 0) {
                String url = String.format(HTTPS_URL_FORMAT,
                        currentDevice.getPassword(),
                        currentDevice.getExcludedPorts()[0]);
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1)
                        || !mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                    return reacheable;
                }
            }
            
            // Liveview ports only need to answer; no MAC is compared.
            if (hasFlag(device.getConnectionMode(), LIVEVIEW_HTTP_FLAG)) {
                String url = String.format(HTTP_URL_FORMAT,
                        currentDevice.getPassword(),
                        currentDevice.getExtraPorts()[0]);
                if(!checkUrlReachable(url, 3000)) {
                
                    return reacheable;
                }
            }
            if (hasFlag(device.getConnectionMode(), LIVEVIEW_HTTPS_FLAG)) {
                String url = String.format(HTTPS_URL_FORMAT,
                        currentDevice.getPassword(),
                        currentDevice.getExtraPorts()[1]);
                if(!checkUrlReachable(url, 3000)) {
                
                    return reacheable;
                }
            }
            
            reacheable = true;
            return reacheable;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            
            // A success is applied only if the generation is still current. Setting LOCAL then
            // interrupts the remote, relay and multi-tunnel threads.
            if (checkLocalReachable()) {
            	if (tunnelIndex == TunnelWorker.this.tunnelIndex) {
            		setTunnelState(TunnelState.LOCAL);
            		notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY,
            				TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
            	}
            	return;
            }
            // Failure is silent in racing mode, where the relay thread reports; in single-path
            // mode it resets the state and reports a timeout.
            if (this.reportTimeout && tunnelIndex == TunnelWorker.this.tunnelIndex) {
        		setTunnelState(TunnelState.INIT);
        		notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR,
        				TunnelConnType.TUNNEL_CONN_TYPE_LOCAL, TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
            }
        }
    }
    
    private class RemoteTunnelThread extends TunnelThread {
    	private boolean reportTimeout;
    	public void setReportTimeout(boolean reportTimeout) {
    		this.reportTimeout = reportTimeout;
    	}
    	
        public RemoteTunnelThread(ProxyRequest device, int tunnelIndex) {
			super(device, tunnelIndex);
		}
        
        /**
         * Same sequence as checkLocalReachable, but against getDomain() and the remote slots 2 and
         * 3 of the port arrays, so each check probes the port getRemotePort would return for that
         * service.
         */
        private boolean checkRemoteReachable() {
            boolean reacheable = false;
            
            if((device.getConnectionMode()&FLAG_HTTP) > 0){
                String url = String.format(HTTP_URL_FORMAT,
                        currentDevice.getDomain(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[2]));
                
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1)) {
                    return reacheable;
                } else {
                    if (!mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                            return reacheable;
                    }
                }
                
                if((device.getSpeedLimit()&FLAG_HTTPS) > 0){
                    url = String.format(HTTPS_URL_FORMAT, currentDevice.getDomain(),
                            Integer.parseInt(currentDevice.getDefaultPorts()[3]));
                    
                    String mac2 = fetchMacAddress(url, 3000);
                    if (mac2 == null || "".equals(mac2)) {
                        return reacheable;
                    } else {
                        if (!mac2.toUpperCase().equals(device.getServerName().toUpperCase())) {
                                return reacheable;
                        }
                    }
                }
            }
            
            if((device.getConnectionMode() & ServiceFlags.FLAG_HTTP_TYPE) > 0){
                String url = String.format(HTTP_URL_FORMAT, currentDevice.getDomain(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[2]));
                
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1)) {
                    return reacheable;
                } else {
                    if (!mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                            return reacheable;
                    }
                }
            }
            
            if((device.getConnectionMode() & ServiceFlags.FLAG_HTTPS_TYPE) > 0){
                String url = String.format(HTTPS_URL_FORMAT, currentDevice.getDomain(),
                        Integer.parseInt(currentDevice.getDefaultPorts()[3]));
                
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1)) {
                    return reacheable;
                } else {
                    if (!mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                            return reacheable;
                    }
                }
            }
            
            if(((device.getConnectionMode() & FLAG_RELAY) > 0)){
                // Probes the device's getLocalPort(), the port getRemotePort returns for
                // FLAG_UPPLAY_TYPE.
                if(!probeRelayServer(currentDevice.getDomain(), currentDevice.getLocalPort(), PING_TIMEOUT)){
                    return reacheable;
                }
            }
            
            if(((device.getConnectionMode() & ServiceFlags.FLAG_UPVIEW_TYPE) > 0)){
                // Probes the device's getBindPort(), the port getRemotePort returns for
                // FLAG_UPVIEW_TYPE.
                if(!probeRelayServer(currentDevice.getDomain(), currentDevice.getBindPort(), PING_TIMEOUT)){
                    return reacheable;
                }
            }
            
            if(((device.getConnectionMode() & SHAREPORT_HTTP_FLAG) > 0)){
                if (!remoteShareport(device, false))
                	return reacheable;
            }
            
            if(((device.getConnectionMode() & SHAREPORT_HTTPS_FLAG) > 0)){
                if (!remoteShareport(device, true))
                	return reacheable;
            }
            
            // Uses getExcludedPorts()[1], matching getRemotePort for EXTRA_FLAG.
            if ((device.getConnectionMode() & EXTRA_FLAG) > 0) {
                String url = String.format(HTTPS_URL_FORMAT, currentDevice.getDomain(),
                        currentDevice.getExcludedPorts()[1]);
                
                String mac1 = fetchMacAddress(url, 3000);
                if (mac1 == null || "".equals(mac1)) {
                    return reacheable;
                } else {
                    if (!mac1.toUpperCase().equals(device.getServerName().toUpperCase())) {
                            return reacheable;
                    }
                }
            }
            
            if (hasFlag(device.getConnectionMode(), LIVEVIEW_HTTP_FLAG)) {
                String url = String.format(HTTP_URL_FORMAT, currentDevice.getDomain(),
                        currentDevice.getExtraPorts()[2]);
                if(!checkUrlReachable(url, 3000)) {
                    return reacheable;
                }
            }
            
            if (hasFlag(device.getConnectionMode(), LIVEVIEW_HTTPS_FLAG)) {
                String url = String.format(HTTPS_URL_FORMAT, currentDevice.getDomain(),
                        currentDevice.getExtraPorts()[3]);
                if(!checkUrlReachable(url, 3000)) {
                    return reacheable;
                }
            }
            
            reacheable = true;
            return reacheable;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // Mirrors LocalShareportThread.run with REMOTE. Setting REMOTE interrupts the relay
            // and multi-tunnel threads but not the local one.
            if (checkRemoteReachable()) {
            	if (tunnelIndex == TunnelWorker.this.tunnelIndex) {
            		setTunnelState(TunnelState.REMOTE);
            		notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_READY,
            				TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, TunnelErrorCode.TUNNEL_ERROR_CODE_NO_ERROR);
            	}
            	return;
            }
        	if (this.reportTimeout && tunnelIndex == TunnelWorker.this.tunnelIndex) {
        		setTunnelState(TunnelState.INIT);
        		notifyListener(device, TunnelConnState.TUNNEL_CONN_STATE_ERROR,
        				TunnelConnType.TUNNEL_CONN_TYPE_REMOTE, TunnelErrorCode.TUNNEL_ERROR_CODE_CONNECT_TIMEOUT);
        	}
        }
    }

    /**
     * Fetches relay info, tries connection modes in an order based on the last mode that worked
     * for this device, then reads the final result from tunnelManager. The port it returns comes
     * from getTunnelResult whatever the individual tries returned, and a negative port is thrown
     * as a ConnectionException.
     */
    private int connectRelay(String host, ProxyRequest device, int session) throws ConnectionException, RelayException, StateException, TunnelException, RoutingException, HealthException, ChannelException, ConfigException, BindException, PortException{
        
        // tryConnectMode needs at least five entries in this array, and info[4] is also the key
        // passed to getTunnelResult below.
        String[] infoRequest = PeerKeeper.fetchRelayInfo(host, device);
        
        // get last connect mode.
        TunnelMode lastConnectMode = null;
        if(device != null && lastConnectModes != null)
        {
            int remoteport = device.getRemotePort();
            synchronized (lastConnectModes) {
                lastConnectMode = lastConnectModes.get(remoteport);
            }
        }
        HttpLog.log(LOG_TAG, "The last connect mode is -------------" + lastConnectMode + "-----------------");
        int ret = 0;
        // With no history the order is 2047/2048 first, then the HTTP tunnel when speed-limit bit
        // 0x10 is set, then 443/80, stopping at the first that returns 0.
        if(lastConnectMode == null)
        {
            // do full try. 2047/2048, http tunnel, 443/80
            ret = tryConnectMode(TunnelMode.Legacy20472048, infoRequest, device, session);
            if(ret == 0)
                DebugLog.debug("---------------------Use 2047/2048 connect successfully-------------------------");
            if(ret != 0 && (device.getSpeedLimit() & 0x10) != 0) // support http tunnel.
            {
                ret = tryConnectMode(TunnelMode.HttpTunnel, infoRequest, device, session);
                if(ret == 0)
                    DebugLog.debug("---------------------Use http tunnel connect successfully-------------------------");
            }
            if (ret != 0) {
                ret = tryConnectMode(TunnelMode.Legacy44380, infoRequest, device, session);
                if(ret == 0)
                    DebugLog.debug("---------------------Use 443/80 connect successfully-------------------------");
            }
        }
        else
        {
            // History puts the remembered mode first. After Legacy44380 the order becomes 443/80,
            // 2047/2048, HTTP tunnel, and after HttpTunnel it becomes HTTP tunnel, 2047/2048,
            // 443/80. The HTTP tunnel is still tried only when bit 0x10 is set, except when it was
            // itself the remembered mode.
            switch(lastConnectMode){
            case Legacy20472048:
                ret = tryConnectMode(lastConnectMode, infoRequest, device, session);
                if(ret != 0 && (device.getSpeedLimit() & 0x10) != 0)// support http tunnel.
                    ret = tryConnectMode(TunnelMode.HttpTunnel, infoRequest, device, session);
                if (ret != 0) 
                    ret = tryConnectMode(TunnelMode.Legacy44380, infoRequest, device, session);
                break;
            case Legacy44380:
                ret = tryConnectMode(lastConnectMode, infoRequest, device, session);
                if(ret != 0)
                    ret = tryConnectMode(TunnelMode.Legacy20472048, infoRequest, device, session);
                if (ret != 0 && (device.getSpeedLimit() & 0x10) != 0) // support http tunnel.
                    ret = tryConnectMode(TunnelMode.HttpTunnel, infoRequest, device, session);
                break;
            case HttpTunnel:
                ret = tryConnectMode(lastConnectMode, infoRequest, device, session);
                if(ret != 0)
                    ret = tryConnectMode(TunnelMode.Legacy20472048, infoRequest, device, session);
                if (ret != 0) 
                    ret = tryConnectMode(TunnelMode.Legacy44380, infoRequest, device, session);
                break;
            }
        }
        
        // wait up to one second before reading the result.
        synchronized (infoRequest) {
            try {
                infoRequest.wait(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        
        // The result is comma-separated with the port in the second field: a value like "x,5000"
        // stores "5000" as the session's health result and returns 5000, while "x,-1" throws
        // ConnectionException. A result without a comma throws ArrayIndexOutOfBoundsException
        // instead.
        String result = tunnelManager.getTunnelResult(infoRequest[4], device.getDefaultPorts());
        DebugLog.debug("== Setup XStunt Result == " + result);
        
        String[] rets = result.split(",");
        int port = Integer.valueOf(rets[1]).intValue();
        if (port >= 0) {
            device.getSession(session).getHealthRequest().setResult(rets[1]);
        } else {
            throw new ConnectionException(LOOPBACK_ADDRESS + ":" + rets[1]);
        }
        
        return Integer.parseInt(rets[1]);
    }
    
    /**
     * Makes one attempt in one mode and returns 0 on success. Each call builds a fresh RelayConfig
     * and stores it in the device at the session index. Null or short info returns -1 before
     * anything is stored.
     */
    private int tryConnectMode(TunnelMode mode, String[] info, ProxyRequest device, int session){
        RelayConfig localSession = new RelayConfig();
        int ret = -1;
        if(info == null || device == null)
            return ret;
        if(info.length < 5){
            return ret;
        }
        long timer = System.currentTimeMillis();
        String did = info[2];
        String token = info[3];
        String bid = info[4];
        String usertoken = null;
        // An eight-entry array carries the user token in its last slot.
        if (info.length == 8) {
            usertoken = info[7];
        }
        
        // info[1] goes to setBid while the local named bid is info[4], which goes to setKey and is
        // the value passed to closeProxy in every branch.
        localSession.setHost(info[0]);
        localSession.setBid(info[1]);
        localSession.setDid(info[2]);
        localSession.setToken(token);
        localSession.setKey(bid);
        
        localSession.setHealthRequest(null);
        localSession.setProxyRequest(device);
        localSession.setServerAddress(serverAddress);
        
        if ((device.getSpeedLimit() & EXTRA_FLAG) != 0) {
            localSession.setUsername(device.getUsername());
            localSession.setPassword(usertoken);
        }
        
        // The session is stored before the state check, so the stop methods find and release it
        // even when the attempt is skipped.
        device.setSession(localSession, session);
        // If local or remote already won, or the attempt was stopped, the state has left UNKNOW
        // and no relay is opened.
        if (getTunnelState() != TunnelState.UNKNOW) {
            return ret;
        }
        switch(mode){
        // Both health-request ports are HTTP_PORT. closeProxy runs before the start to clear any
        // proxy left on this bid, and again after a failed start.
        case HttpTunnel:
            HttpLog.log(LOG_TAG, "try http tunnel");
            localSession.setHealthRequest(new HealthRequest(HTTP_PORT, HTTP_PORT));
            localSession.setHttpMode(true);
            tunnelManager.closeProxy(bid);
            ret = tunnelManager.startTunnel(localSession, device.getSpeedLimit(), device);
            if (ret != 0) {
                tunnelManager.closeProxy(bid);
            }
            
            HttpLog.log(LOG_TAG, "http tunnel ret = " + ret);
            HttpLog.log(LOG_TAG, "[timer]httptunnel consume time is : " + (System.currentTimeMillis() - timer));
            break;
        // Health is checked first on 443/80, and the tunnel starts only when checkHealth returns
        // 0; any failure closes the proxy.
        case Legacy44380:
            HttpLog.log(LOG_TAG, "try legacy relay (443/80)");
            localSession.setHttpMode(false);
            HealthRequest request = new HealthRequest(HTTPS_PORT, HTTP_PORT);
            localSession.setHealthRequest(request);
            tunnelManager.closeProxy(bid);
            ret = tunnelManager.checkHealth(info[0], info[1], did, request);
            if (ret == 0) {
                ret = tunnelManager.startTunnel(localSession, device.getSpeedLimit(), device);
                if (ret != 0) {
                    tunnelManager.closeProxy(bid);
                }
            } else {
                tunnelManager.closeProxy(bid);
            }
            HttpLog.log(LOG_TAG, "try legacy relay (443/80) ret = " + ret);
            HttpLog.log(LOG_TAG, "[timer]443/80 consume time is : " + (System.currentTimeMillis() - timer));
            break;
        case Legacy20472048:
            localSession.setHttpMode(false);
            HealthRequest request1 = null;
            // The relay info can supply the two health ports in info[5] and info[6], which are
            // parsed as integers; otherwise the 2047/2048 pair is used.
            if (info.length > 5) {
                int port1 = Integer.parseInt(info[5]);
                int port2 = Integer.parseInt(info[6]);
                request1 = new HealthRequest(port1, port2);
            } else {
                request1 = new HealthRequest(2047, 2048);
            }
            localSession.setHealthRequest(request1);
            HttpLog.log(LOG_TAG, "try legacy relay (2047/2048)");
            tunnelManager.closeProxy(bid);
            ret = tunnelManager.checkHealth(info[0], info[1] , did, request1);
            if (ret == 0) {
                ret = tunnelManager.startTunnel(localSession, device.getSpeedLimit(), device);
                if (ret != 0) {
                    tunnelManager.closeProxy(bid);
                }
            } else {
                tunnelManager.closeProxy(bid);
            }
            HttpLog.log(LOG_TAG, "try legacy relay (2047/2048) ret = " + ret);
            HttpLog.log(LOG_TAG, "[timer]2047/2048 consume time is : " + (System.currentTimeMillis() - timer));
            break;
        default:
            ret = 0;
            break;
        }
        
        // A successful mode is remembered for this remote port unless local or remote has already
        // claimed the state. The field is read directly, without the synchronized getter.
        if(ret == 0){
            int remoteport = device.getRemotePort();
            if(lastConnectModes != null && tunnelState != TunnelState.LOCAL && tunnelState != TunnelState.REMOTE)
                synchronized (lastConnectModes) {
                    lastConnectModes.put(remoteport, mode);
                }
        }
        return ret;
    }

    /**
     * Treats the Login URL as reachable when executeForText does not throw one of the four caught
     * exception types; the body is only logged. The client is shut down on every path.
     */
    public boolean checkLogin(String baseUrl) {
        String shareportUrl = baseUrl + "/dws/api/Login";
        HttpLog.log(LOG_TAG, "shareport: " + shareportUrl);
        DefaultHttpClient client = HttpUtil.createClient(shareportUrl);
        HttpGet get = new HttpGet(shareportUrl);
        try {
			HttpLog.log(LOG_TAG, HttpUtil.executeForText(client, get));
		} catch (ConnectionException e1) {
			e1.printStackTrace();
			return false;
		} catch (StateException e1) {
			e1.printStackTrace();
			return false;
		} catch (RoutingException e1) {
			e1.printStackTrace();
			return false;
		} catch (HealthException e1) {
			e1.printStackTrace();
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
        return true;
    }

    /**
     * Only one listener is held; setting a new one replaces the old.
     */
    public synchronized void setListener(TunnelListener l) {
        listener = l;
    }
    
    /**
     * Clears whatever listener is set; the argument is not compared with it.
     */
    public synchronized void clearListener(TunnelListener l) {
        listener = null;
    }
}
