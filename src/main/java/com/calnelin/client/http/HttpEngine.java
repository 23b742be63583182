/*
 * Hand-built HTTP/1.1 client over a raw plain or TLS socket, used for one request per connect. The
 * caller sets the URL, method, headers and either form fields, text form parts with a file, or
 * binary parts with a file. connect then fills in port, path, Content-Type and Content-Length,
 * opens the socket, writes the request head and streams the body. The response head is parsed
 * lazily by whichever getter runs first, and readBody reads what follows. Digest parameters and
 * finished Authorization values are kept in static maps shared by all instances and replayed on
 * later requests to the same URL.
 */
package com.calnelin.client.http;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpEngine {
	
	/**
	 * Receives upload progress as a percentage derived from bytes written and the Content-Length
	 * header.
	 */
	public interface ProgressListener {
		public void onProgress(int percentage);
	}
	
	public static final int DEFAULT_TIMEOUT_MS = 10*1000;
	/**
	 * Reading of the response head stops once this many characters have been collected, even
	 * without the blank line.
	 */
	public static final int HEADER_LIMIT = 8192;
	/**
	 * Buffer size for file reads during upload and for socket reads in readBody.
	 */
	public static final int CHUNK_SIZE = 4096;
	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;
	
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	// Content-Type Values
	public static final String MULTIPART_MIXED = "multipart/mixed";
	public static final String MULTIPART_ALTERNATIVE = "multipart/alternative";
	public static final String MULTIPART_RELATED = "multipart/related";
	public static final String MULTIPART_DIGEST = "multipart/digest";
	public static final String MULTIPART_REPORT = "multipart/report";
	public static final String MULTIPART_PARALLEL = "multipart/parallel";
	public static final String MULTIPART_APPLEDOUBLE = "multipart/appledouble";
	public static final String MULTIPART_HEADER_SET = "multipart/header-set";
	public static final String MULTIPART_VOICE_MESSAGE = "multipart/voice-message";
	public static final String MULTIPART_FORM_DATA = "multipart/form-data";
	public static final String MULTIPART_X_MIXED_REPLACE = "multipart/x-mixed-replace";
	
	private static final int PROTO_HTTP = 0;
	private static final int PROTO_HTTPS = 1;
	
	/**
	 * Shared by all instances: the Authorization value keyed by a hash of the full URL, which
	 * buildRequestHead puts back on every later request to that URL until clearCaches.
	 */
	private static HashMap<String, String> authCache = new HashMap<String, String>();
	/**
	 * Shared by all instances and added to on each challenge, so values from an earlier server
	 * stay until they are overwritten or clearCaches runs.
	 */
	private static HashMap<String, String> digestParams = new HashMap<String, String>();
	
	private String host;
	private int port;
	private int protocol;
	private String url;
	private String uploadFile;
	private String rawResponse;
	private String reasonPhrase;
	private boolean blocking;
	private boolean uploading;
	private ProgressListener progressListener;
	
	private InputStream inputStream;
	private OutputStream outputStream;
	private Socket socket;
	private String path;
	
	private int connectTimeout = DEFAULT_TIMEOUT_MS;
	private int readTimeout = DEFAULT_TIMEOUT_MS;
	
	// Request headers
	private List<Header2> headers = new ArrayList<Header2>();
	
	// Response headers
	private Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	
	/**
	 * Fixed boundary written into Content-Type and into every part separator; no part content may
	 * contain it.
	 */
	private String boundary = "HTTP_ENGINE_MULTIPART_BOUNDARY";
	/**
	 * Text fields written before the file in form-data uploads; being a HashMap, their order on
	 * the wire is unspecified.
	 */
	private HashMap<String, String> formParts = new HashMap<String, String>();
	/**
	 * Fields for url-encoded POST bodies, used only when no upload file is set.
	 */
	private Map<String, String> formFields = new HashMap<String, String>();
	/**
	 * Raw parts for the related upload. Each is written right after a separator, so any part
	 * headers and a trailing CRLF must already be inside the array.
	 */
	private List<byte[]> binaryParts = new ArrayList<byte[]>();
	/**
	 * Stays -1 until a status line with at least three space-separated parts has been parsed.
	 */
	private int statusCode = -1;
	private boolean headersParsed = false;
	private String fileMimeType = "video/mp4";
	private String contentType = MULTIPART_FORM_DATA;
	private String method = GET;
	
	
	public HttpEngine() {
		setHeader("Accept", "text/html, application/xhtml+xml, */*");
		setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; Trident/5.0)");
		// host is still null here. connect sets the real value before the head is built, and the
		// header keeps its place in the order.
		setHeader("Host", host);
		setHeader("Cache-Control", "no-cache");
		// Connection: close lets readBody treat end of stream as end of body when no
		// Content-Length arrives.
		setHeader("Connection", "close");
	}
	
	public void setBlocking(boolean blocking) {
		this.blocking = blocking;
	}
	
	public void setContentType(String type) {
		contentType = type;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public void setProgressListener(ProgressListener l) {
		progressListener = l;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	/**
	 * Non-null only for the plain HTTP socket opened through a SocketChannel, which happens when
	 * blocking is false.
	 */
	public SocketChannel getChannel() {
		return socket.getChannel();
	}
	
	/**
	 * Consumes the response head first, so the returned stream starts at the body.
	 */
	public InputStream getInputStream() throws IOException {
		readResponseHeaders();
		return socket.getInputStream();
	}
	
	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}
	
	public void setConnectTimeout(int ms) {
		connectTimeout = ms;
	}
	
	public void setReadTimeout(int ms) {
		readTimeout = ms;
	}
	
	public void setBasicAuth(String user, String password) {
		setHeader("Authorization", "Basic " + Base64Util.encode(user + ":" + password));
	}
	
	/**
	 * Returns the key unchanged, so digest parameter lookups are case-sensitive.
	 */
	private String normalizeKey(String val) {
		return val;
	}
	
	public static void clearCaches() {
		authCache.clear();
		digestParams.clear();
	}
	
	/**
	 * Needs a received response, because it reads WWW-Authenticate, and a path set by setUrl or
	 * connect. It builds the Authorization header for the next request on this engine and caches
	 * it for the URL.
	 */
	public void authenticateDigest(String user, String password) {
		String authStr = getResponseHeader("WWW-Authenticate");
		String fkey;
		String fvalue;
		
		if(authStr != null) {
			authStr += ",";
			// Each match is a word key, '=', and the shortest text up to the next comma; the
			// appended comma lets the last pair match. For example, Digest realm="cam", nonce="ab"
			// yields realm=cam and nonce=ab once the quotes are stripped.
			Pattern p = Pattern.compile("(\\w*?)=(.*?),");
			Matcher m = p.matcher(authStr);
			while(m.find()) {
				fkey = m.group(1);
				fvalue = m.group(2);
				if(fvalue != null) {
					fvalue = fvalue.replaceAll("\"", "");
				}
				digestParams.put(normalizeKey(fkey), fvalue);
			}
		}
		
        String path= this.path;
        String realm= digestParams.get(normalizeKey("realm"));
        String cnonce;
        // The cnonce is generated once and then reused from the static map by every later call
        // until clearCaches.
        if(digestParams.get(normalizeKey("cnonce")) == null)  {
        	cnonce = HashUtil.randomString(16);
        	digestParams.put(normalizeKey("cnonce"), cnonce);
        } else {
        	cnonce = digestParams.get(normalizeKey("cnonce"));
        }
        String nonce= digestParams.get(normalizeKey("nonce"));
        String algorithm= digestParams.get(normalizeKey("algorithm"));
        String nc;
        // The nonce count is not tracked per use: it is 00000002 for POST and 00000001 for any
        // other method.
        if(POST.equalsIgnoreCase(method)) {
        	nc = "00000002";
        } else {
        	nc = "00000001";
        }
        String qop= digestParams.get(normalizeKey("qop"));
        
        // response = H(HA1:nonce:nc:cnonce:qop:HA2), with HA1 over user:realm:password and HA2
        // over method:path. A parameter missing from the challenge enters the strings as the text
        // null.
        String ha1 = HashUtil.hash(user + ":" + realm + ":" + password);
        String ha2 = HashUtil.hash(method + ":" + path);
        String response = HashUtil.hash(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":" + qop + ":" + ha2);
        String instr = "Digest ";
        instr += "username=\"" + user + "\"," ;
        instr += "realm=\"" + realm + "\"," ;
        instr += "nonce=\"" + nonce + "\"," ;
        instr += "uri=\"" + path + "\"," ;
        instr += "cnonce=\"" + cnonce + "\"," ;
        instr += "nc=" + nc + "," ;
        instr += "algorithm=" + algorithm + "," ;
        instr += "response=\"" + response + "\"," ;
        instr += "qop=\"" + qop + "\"";
        setHeader("Authorization", instr);
        // Keyed by a hash of the full URL string, so only requests to exactly that URL replay it.
        authCache.put(HashUtil.hash(url), instr);
        System.out.println("authencate " + instr);
	}
	
	public void setFileMimeType(String mimeType) {
		fileMimeType = mimeType;
	}
	
	public String getFileMimeType() {
		return fileMimeType;
	}
	
	/**
	 * Name matching ignores case; the first match wins.
	 */
	public String getHeader(String name) {
		for(int i=0;i<headers.size();i++) {
			Header2 h = headers.get(i);
			if(h.matchesName(name)) {
				return h.getValue();
			}
		}
		return null;
	}
	
	/**
	 * Replaces the value of the first header whose name matches ignoring case, so headers keep the
	 * order in which they were first set; new names are appended.
	 */
	public void setHeader(String name, String value) {
		for(int i=0;i<headers.size();i++) {
			Header2 h = headers.get(i);
			if(h.matchesName(name)) {
				h.setValue(value);
				return;
			}
		}
		Header2 h = new Header2(name, value);
		headers.add(h);
	}

	/**
	 * Removes only the first match. When nothing matches, removing null from the list changes
	 * nothing.
	 */
	public void removeHeader(String name) {
		Header2 h = null;

		for(int i=0;i<headers.size();i++) {
			if(headers.get(i).matchesName(name)) {
				h = headers.get(i);
				break;
			}
		}

		headers.remove(h);
	}
	
	/**
	 * Sets the same fields as connect without opening anything, so authenticateDigest can run
	 * before connect. A malformed URL is printed and leaves the previous values; a URL without a
	 * port stores -1.
	 */
	public void setUrl(String url) {
		try {
			URL u = new URL(url);
			this.url = url;
			this.host = u.getHost();
			this.path = u.getFile();
			this.port = u.getPort();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void connect() throws IOException, KeyManagementException, NoSuchAlgorithmException {
		connect(url);
	}
	
	/**
	 * Order matters here: Content-Type and Content-Length must be in the header list before
	 * buildRequestHead runs, and the body is written only after the head.
	 */
	public void connect(String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		URL u = new URL(url);
		this.url = url;
		this.host = u.getHost();
		this.path = u.getFile();
		this.port = u.getPort();
		// A scheme other than http or https leaves protocol at its previous value, which is 0
		// (HTTP) on a new engine.
		String schema = u.getProtocol();
		if(schema.equalsIgnoreCase("http")) {
			protocol = PROTO_HTTP;
		} else if(schema.equalsIgnoreCase("https")) {
			protocol = PROTO_HTTPS;
		}
		
		if(port == -1) {
			if(protocol == PROTO_HTTP) {
				port = HTTP_PORT;
			} else if(protocol == PROTO_HTTPS) {
				port = HTTPS_PORT;
			}
		}
		// getFile keeps the query string, so path is the full request target; an empty one becomes
		// /.
		if(path == null || path.length() == 0) {
			path = "/";
		}
		
		// Stream upload
		if(method.equalsIgnoreCase(POST)) {
			// File uploads get a multipart Content-Type carrying the fixed boundary. The length is
			// computed up front from the same builders the writers use.
			if(uploadFile != null) {
				setHeader("Content-Type", contentType + "; charset=utf-8; boundary=" + boundary);
				// Get the length of post data
				long contentLen = 0;
				if(contentType.equalsIgnoreCase(MULTIPART_FORM_DATA)) {
					contentLen = computeFormLength();
					System.out.println("_subtype = form_data "+contentLen);
				} else if(contentType.equalsIgnoreCase(MULTIPART_RELATED)) {
					contentLen = computeRelatedLength();
				}
				// A length of 0 leaves any earlier Content-Length untouched; content types other
				// than the two multipart types always give 0.
				if(contentLen > 0) {
					setHeader("Content-Length", Long.toString(contentLen));
				}
			} else if(getHeader("Content-Type") == null) {
				String postBody = buildFormUrlEncoded();
				if(postBody != null && postBody.length() > 0) {
					setContentLength(postBody.getBytes("utf-8").length);
				}
				setHeader("Content-Type", "application/x-www-form-urlencoded");
			}
		}
		
		// With blocking false, which is the default, plain HTTP is opened through a SocketChannel
		// so that getChannel returns it. The channel itself is still put in blocking mode.
		if(!blocking && protocol == PROTO_HTTP) {
			SocketChannel socketChannel = SocketChannel.open();
			socketChannel.configureBlocking(true);
			socket = socketChannel.socket();
			InetSocketAddress addr = new InetSocketAddress(host, port);
			socket.connect(addr, connectTimeout);
		} else if(protocol == PROTO_HTTP) {
			socket = new Socket();
			InetSocketAddress addr = new InetSocketAddress(host, port);
			socket.connect(addr, connectTimeout);
		} else if(protocol == PROTO_HTTPS) {
			// init with null key and trust managers uses the platform's default key and trust
			// material.
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, null, new SecureRandom());
			System.out.println("Host: "+ host + " Port: " + port);
			socket = sslcontext.getSocketFactory().createSocket();
			InetSocketAddress addr = new InetSocketAddress(host, port);
			socket.connect(addr, connectTimeout);
		}
		
		// A value of 0 or less leaves the socket's default, which is no read timeout.
		if(readTimeout > 0) {
			socket.setSoTimeout(readTimeout);
		}
		
		if(protocol == PROTO_HTTPS) {
			// Verifying reads the peer certificate from the session, which starts the TLS
			// handshake, and throws if the certificate does not match host.
			SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, (SSLSocket) socket);
		}
		
		// Overwrites the placeholder set in the constructor with the host from the URL.
		setHeader("Host", host);
		
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
		
		String header = buildRequestHead();
		// Credentials are masked in the log output
		System.out.println("header-HttpEngine:" + header.replaceAll("(?m)^Authorization: .*$", "Authorization: ***"));
		if(header != null) {
			outputStream.write(header.getBytes("utf-8"));
		}
		
		if(method.equalsIgnoreCase(POST)) {
			if(uploadFile != null) {
				if(contentType.equalsIgnoreCase(MULTIPART_FORM_DATA)) {
					writeFormMultipart();
				} else {
					writeBinaryMultipart();
				}
			} else {
				String ctype = getHeader("Content-Type");
				if(ctype != null && ctype.equalsIgnoreCase("application/x-www-form-urlencoded")) {
					String postBody = buildFormUrlEncoded();
					System.out.println("postBody-HttpEngine:" + postBody);
					outputStream.write(postBody.getBytes("utf-8"));
					outputStream.flush();
				}
			}
		}
	}
	
	/**
	 * Clears the flags so the next response head is parsed afresh. A file upload loop that is
	 * running stops after its current chunk.
	 */
	public void reset() {
		uploading = false;
		headersParsed = false;
	}
	
	public void close() {
		reset();
		try {
			if(inputStream != null) {
				inputStream.close();
			}
			
			if(outputStream != null) {
				outputStream.close();
			}
			
			if(socket != null) {
				socket.close();
			}
		} catch(IOException e) {
			System.out.println("error: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * A GET for /a with only Accept set yields 'GET /a HTTP/1.1', CRLF, 'Accept: ...', then CRLF
	 * CRLF. Headers with empty values are skipped, a CRLF is added between headers only while more
	 * remain, and the final CRLF CRLF ends the head.
	 */
	private String buildRequestHead() {
		// A cached digest value for this exact URL replaces any Authorization header already set.
		String auth = authCache.get(HashUtil.hash(url));
		if(auth != null) {
			setHeader("Authorization", auth);
		}
		StringBuilder stringBuffer = new StringBuilder();
		
		// first line
		stringBuffer.append(method);
		stringBuffer.append(" ").append(path + " ");
		stringBuffer.append("HTTP/1.1\r\n");
		Iterator<Header2> it = headers.iterator();
		Header2 h = null;
		
		while(it.hasNext()) {
			h = it.next();
			if(h.getValue().equals("")) continue;
			stringBuffer.append(h.getName()).append(": ").append(h.getValue());
			if(it.hasNext()) {
				stringBuffer.append("\r\n");
			}
		}
		stringBuffer.append("\r\n\r\n");
		return stringBuffer.toString();
	}
	
	/**
	 * True when the first n bytes of buf end with CR LF CR LF, the end of an HTTP head; for n
	 * under 4 it is false.
	 */
	private boolean endsWithHeaderTerminator(ByteBuffer buf, int n) {
		return (n>=4 && buf.get(n-4) == '\r' && buf.get(n-3) == '\n' && buf.get(n-2) == '\r' && buf.get(n-1) == '\n');
	}
	
	/**
	 * Runs once per response: later calls return at once until reset clears headersParsed. Without
	 * a connection it does nothing, so the getters return their defaults.
	 */
	private void readResponseHeaders() throws IOException {
		if(headersParsed) return;
		if(inputStream == null) return;

		StringBuilder buf = new StringBuilder();
		String readLine = null;
		DataInputStream in = new DataInputStream(inputStream);
		// DataInputStream.readLine reads the socket stream byte by byte, so the bytes after the
		// blank line stay in the stream for readBody.
		while(null != (readLine = in.readLine())) {
			buf.append(readLine + "\r\n");

			// Stops at the blank line that ends the head, or once HEADER_LIMIT characters have
			// been collected.
			if((buf.length() >= HttpEngine.HEADER_LIMIT) || readLine.equals("")) {
				break;
			}
		}
		
		rawResponse = buf.toString();
		
		String[] lines = rawResponse.split("\r\n");
		// The status line 'HTTP/1.1 401 Unauthorized' gives code 401. A separate three-way split
		// gives the reason with any inner spaces kept.
		String[] parts = lines[0].split(" ");
		// Marked as parsed before validation, so a short status line is not read again.
		headersParsed = true;
		
		if(parts == null || parts.length < 3) {
			return;
		}
		
		statusCode = Integer.parseInt(parts[1]);
		reasonPhrase = lines[0].split(" ", 3)[2];
		
		for(int i=1, len = lines.length; i<len;i++) {
			// Only lines with exactly one ': ' separator are stored. Lookups ignore case through
			// the TreeMap comparator.
			parts = lines[i].split(": ");
			if(parts.length == 2) {
				responseHeaders.put(parts[0], parts[1]);
			}
		}
	}
	
	/**
	 * Each getter first triggers parsing of the head. An I/O error is printed and the stored
	 * default is returned.
	 */
	public int getStatusCode() {
		try {
			readResponseHeaders();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return statusCode;
	}
	
	public String getRawResponse() {
		try {
			readResponseHeaders();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rawResponse;
	}
	
	public int getContentLength() {
		try {
			readResponseHeaders();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String s = responseHeaders.get("Content-Length");
		// Returns -1 when the server sent no Content-Length or an empty one.
		return (null==s || "".equals(s)) ? -1 : Integer.parseInt(responseHeaders.get("Content-Length"));
	}
	
	public String getResponseHeader(String key) {
		try {
			readResponseHeaders();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseHeaders.get(key);
	}
	
	public String getReasonPhrase() {
		try {
			readResponseHeaders();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reasonPhrase;
	}
	
	public void setContentLength(long len) {
		setHeader("Content-Length", Long.toString(len));
	}
	
	public void setUploadFile(String file) {
		this.uploadFile = file;
	}
	
	public void addFormPart(String key, String value) {
		formParts.put(key, value);
	}
	
	/**
	 * Field a with value 1 becomes '--' plus the boundary, CRLF, 'Content-Disposition: form-data;
	 * name="a"', a blank line, then 1 and CRLF.
	 */
	private String buildFormParts() {
		StringBuilder s = new StringBuilder();
		Iterator<String> keys = formParts.keySet().iterator();
		String key = null;
		
		while(keys.hasNext()) {
			key = keys.next();
			s.append("--"+boundary+"\r\n");
			s.append("Content-Disposition: form-data; name=\"");
			s.append(key);
			s.append("\"\r\n\r\n");
			s.append(formParts.get(key));
			s.append("\r\n");
		}
		return s.toString();
	}
	
	/**
	 * The part is named file, and its filename is uploadFile exactly as given, path included.
	 */
	private String buildFileHeader() {
		String format = "--"+boundary+"\r\n";
		format += "Content-Disposition: form-data; name=\"file\"; ";
		format += "filename=\""+uploadFile + "\"\r\n";
		format += "Content-Type: "+fileMimeType;
		format += "\r\n\r\n";
		return format;
	}
	
	private String buildClosingBoundary() {
		return "--"+boundary+"--\r\n";
	}
	
	/**
	 * Opens the file only to read its size and closes it again.
	 */
	private long fileSize() throws IOException {
		RandomAccessFile f = new RandomAccessFile(uploadFile, "r");
		long off2 = f.getChannel().size();
		f.close();
		return off2;
	}
	
	/**
	 * Sums the pieces writeFormMultipart sends: fields, file header and closing boundary, plus the
	 * file bytes. The +2 is the CRLF written after the file content.
	 */
	private long computeFormLength() throws IOException {
		long len = 0;
		String strPart=buildFormParts();
		String strHead=buildFileHeader();
		String strEnd=buildClosingBoundary();
		
		len += strPart.getBytes().length;
		len += strHead.getBytes().length;
		len += strEnd.getBytes().length;
		len += fileSize() + 2;
		
		return len;
	}
	
	/**
	 * Writes the body for the related type: each binary part after a separator, then a file part
	 * with its own Content-Type and binary transfer encoding, then the closing boundary. Progress
	 * is size*100 divided by Content-Length; inside the file loop it uses size-1, and the method
	 * finishes by reporting 99.
	 */
	private void writeBinaryMultipart() throws IOException {
		long size = 0;
		String strLen = getHeader("Content-Length");
		long totalSize = 0;
		if(strLen != null) {
			totalSize = Long.parseLong(strLen);
		}
		byte[] buf;
		int len;
		Iterator<byte[]> it = binaryParts.iterator();
		String sep = "--"+boundary+"\r\n";
		while(it.hasNext()) {
			buf = it.next();
			outputStream.write(sep.getBytes("utf-8"));
			outputStream.write(buf);
			System.out.print("sep-HttpEngine:"+sep);
			System.out.print("buf-HttpEngine:"+new String(buf));
			// Characters count as bytes here because the boundary text is ASCII.
			len = sep.length();
			size += (len + buf.length);
		}
		
		if(progressListener != null && totalSize > 0) {
			// Sending 1000 bytes against a Content-Length of 4000 reports 25.
			progressListener.onProgress((int)(size*100 / totalSize));
		}
		
		// Write file part.
		RandomAccessFile f2 = null;
		try {
			f2 = new RandomAccessFile(uploadFile, "r");
			byte[] buffer = new byte[CHUNK_SIZE];
			
			outputStream.write(sep.getBytes("utf-8"));
			outputStream.write(("Content-Type: " + fileMimeType + "\r\n").getBytes("utf-8"));
			outputStream.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("utf-8"));
			outputStream.flush();
			
			System.out.print("sep-HttpEngine:"+sep);
			System.out.print("Content-Type: " + fileMimeType + "\r\n");
			System.out.print("Content-Transfer-Encoding: binary"+"\r\n\r\n");
			uploading = true;
			// Reads up to CHUNK_SIZE bytes at a time until end of file, or until reset clears
			// uploading.
			while(true) {
				int n = f2.read(buffer, 0, CHUNK_SIZE);
				if(n != -1) {
					outputStream.write(buffer, 0, n);
					outputStream.flush();
					System.out.print("data-HttpEngine:"+new String(buffer, 0, n));
					size += n;
					if(progressListener != null && totalSize > 0) {
						progressListener.onProgress((int)((size-1)*100 / totalSize));
					}
				} else {
					break;
				}
				
				if(!uploading) {
					break;
				}
			}
			f2.close();
			// This CRLF ends the file data before the closing boundary; computeRelatedLength
			// counts it in its +2.
			outputStream.write("\r\n".getBytes());
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(f2 != null) {
				f2.close();
			}
		}
		System.out.println();
		
		// Closing string part.
		String strEND = buildClosingBoundary();
		System.out.println("string part end-HttpEngine:"+strEND);
		outputStream.write(strEND.getBytes());
		outputStream.flush();
		
		if(progressListener != null) {
			progressListener.onProgress(99);
		}
	}
	
	/**
	 * Writes the fields and the file header, streams the file, then writes CRLF and the closing
	 * boundary. With a progress listener set it needs a positive Content-Length header, because
	 * every progress value is divided by it.
	 */
	private void writeFormMultipart() throws IOException {
		long size = 0;
		String strLen = getHeader("Content-Length");
		long totalSize = 0;
		if(strLen != null) {
			totalSize = Long.parseLong(strLen);
		}
		// Write multipart data.
		String strPart = buildFormParts();
		String strHead = buildFileHeader();
		
		outputStream.write(strPart.getBytes("utf-8"));
		outputStream.write(strHead.getBytes("utf-8"));
		
		System.out.print("strPart-HttpEngine:"+strPart);
		System.out.print("strHead-HttpEngine:"+strHead);
		
		size += strPart.length() + strHead.length();
		
		if(progressListener != null) {
			progressListener.onProgress((int)(size*100 / totalSize));
		}
		
		// Write file part.
		RandomAccessFile f2 = null;
		try {
			f2 = new RandomAccessFile(uploadFile, "r");
			byte[] buffer = new byte[CHUNK_SIZE];
			
			// Set once the file is open; reset clearing it ends the loop below after the current
			// chunk.
			uploading = true;
			
			while(true) {
				int n = f2.read(buffer, 0, CHUNK_SIZE);
				if(n != -1) {
					outputStream.write(buffer, 0, n);
					outputStream.flush();
					size += n;
					
					if(progressListener != null) {
						progressListener.onProgress((int)(size*100 / totalSize));
					}
				} else {
					break;
				}
				
				if(!uploading) {
					break;
				}
			}
			f2.close();
			outputStream.write("\r\n".getBytes());
		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(f2 != null) {
				f2.close();
			}
		}
		
		// Closing string part.
		String strEND = buildClosingBoundary();
		outputStream.write(strEND.getBytes("utf-8"));
		outputStream.flush();
		
		if(progressListener != null) {
			progressListener.onProgress(100);
		}
		
		System.out.println("strEnd-HttpEngine:"+strEND);
	}
	
	/**
	 * Reads after the head until Content-Length bytes are buffered or the stream ends. The length
	 * check runs after each read, so all bytes of the final read are kept. The bytes are decoded
	 * with the platform default charset.
	 */
	public String readBody() throws IOException {
		InputStream in = getInputStream();
		readResponseHeaders();

		long contentLen = getContentLength();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] bbuf = new byte[CHUNK_SIZE];
		while(true) {
			int c = in.read(bbuf);
			
			// A read returning 0 or -1 ends the loop; a read timeout ends it by throwing instead.
			if(c > 0) {
				buf.write(bbuf, 0, c);
				if(contentLen != -1 && (buf.size() >= contentLen)) {
					break;
				}
			} else {
				break;
			}
		}
		return buf.toString();
	}
	
	public void addFormField(String name, String val) {
		formFields.put(name, val);
	}
	
	/**
	 * {a: "x y"} gives a=x+y, with pairs joined by & in HashMap order. A null value becomes the
	 * text null through String.valueOf.
	 */
	private String buildFormUrlEncoded() {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = formFields.entrySet().iterator();
		Map.Entry<String,String> entry;
		
		while(it.hasNext()) {
			entry = it.next();
			sb.append(urlEncode(entry.getKey())).append("=").append(urlEncode(entry.getValue()));
			if(it.hasNext()) {
				sb.append("&");
			}
		}
		
		return sb.toString();
	}
	
	private static String urlEncode(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch(UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Mirrors writeBinaryMultipart byte for byte: a separator and the data for each binary part,
	 * then the file part headers, the file, the CRLF after it (+2) and the closing boundary.
	 */
	private long computeRelatedLength() throws IOException {
		long totalLen = 0;
		
		byte[] buf;
		int len = 0;
		Iterator<byte[]> it = binaryParts.iterator();
		String sep = "--"+boundary+"\r\n";
		len = sep.length();
		
		while(it.hasNext()) {
			buf = it.next();
			totalLen += (len + buf.length);
		}
		
		String strEND = buildClosingBoundary();
		
		totalLen += strEND.length();
		
		totalLen += len + ("Content-Type: " + fileMimeType + "\r\n").getBytes("utf-8").length;
		totalLen += "Content-Transfer-Encoding: binary\r\n\r\n".length();
		totalLen += fileSize() + 2;
		
		return totalLen;
	}
	
	public void addBinaryPart(byte[] data) {
		binaryParts.add(data);
	}
	
	/**
	 * Name-value pair kept in insertion order in headers; names are compared ignoring case.
	 */
	private class Header2 {
		private String name;
		private String value;
		
		public Header2(String name, String value) {
			this.name = name;
			this.value = value;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public String getName() {
			return name;
		}
		
		public String getValue() {
			return value;
		}
		
		public boolean matchesName(String s) {
			if(s == null) return false;
			return name.equalsIgnoreCase(s);
		}
		
	}

}
