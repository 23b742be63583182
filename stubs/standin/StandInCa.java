// Stand-in for the certificate authority behind the hubs: one in-memory CA per process that
// issues the stand-in hub's TLS certificate (for localhost and 127.0.0.1 to 127.0.0.254) and the app's client
// identity. The cloud stand-in serves the CA (DER) and the client identity (BKS keystore) from
// GET {pod}/hub/{mac}/cert; the hub stand-in presents the server certificate and accepts client
// certificates issued by the CA. Nothing is written to disk.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class StandInCa {

    /**
     * The password that protects the client key inside the BKS keystore. It is the key password
     * that security/HubCertificates.createSocketFactory hands to its KeyManagerFactory; the
     * keystore itself has an empty store password, as that method loads it.
     */
    public static final String CLIENT_KEY_PASSWORD = "KEY_PASSWORD_PLACEHOLDER";

    private static StandInCa instance;

    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final KeyPair serverKeys;
    private final X509Certificate serverCert;
    private final KeyPair clientKeys;
    private final X509Certificate clientCert;

    /** The process's CA, made on first use. */
    public static synchronized StandInCa get() {
        if (instance == null) {
            instance = new StandInCa();
        }
        return instance;
    }

    private StandInCa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            caKeys = generator.generateKeyPair();
            serverKeys = generator.generateKeyPair();
            clientKeys = generator.generateKeyPair();
            byte[] caName = name("Stand-in Hub CA");
            caCert = issue(caName, caName, caKeys, caKeys.getPrivate(),
                    extensions(extension(oid(2, 5, 29, 19), true, seq(bool(true)))));
            // localhost and 127.0.0.1 to 127.0.0.254: the loopback addresses hub stand-ins listen on
            byte[][] names = new byte[255][];
            names[0] = tagged(0x82, "localhost".getBytes(StandardCharsets.US_ASCII));
            for (int i = 1; i <= 254; i++) {
                names[i] = tagged(0x87, new byte[] {127, 0, 0, (byte) i});
            }
            byte[] altNames = seq(names);
            serverCert = issue(caName, name("127.0.0.1"), serverKeys, caKeys.getPrivate(),
                    extensions(extension(oid(2, 5, 29, 19), true, seq()),
                            extension(oid(2, 5, 29, 17), false, altNames)));
            clientCert = issue(caName, name("Stand-in App Client"), clientKeys, caKeys.getPrivate(),
                    extensions(extension(oid(2, 5, 29, 19), true, seq())));
        } catch (Exception e) {
            throw new IllegalStateException("could not make the stand-in CA", e);
        }
    }

    public X509Certificate getCaCertificate() {
        return caCert;
    }

    /** The CA certificate, DER encoded (what the app caches as "<hub name>.der"). */
    public byte[] getCaDer() {
        try {
            return caCert.getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The client identity as a BKS keystore (what the app caches as "<hub name>.bks"): one key
     * entry "client" with the chain client, CA; store password empty, key password
     * CLIENT_KEY_PASSWORD. Needs a provider of the "BKS" type (BouncyCastle, which Robolectric
     * registers); throws KeyStoreException when this JVM has none.
     */
    public byte[] getClientBks() throws Exception {
        KeyStore store = KeyStore.getInstance("BKS");
        store.load(null, null);
        store.setKeyEntry("client", clientKeys.getPrivate(), CLIENT_KEY_PASSWORD.toCharArray(),
                new Certificate[] {clientCert, caCert});
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, new char[0]);
        return out.toByteArray();
    }

    /** A keystore holding only the CA, as a trust store. */
    public KeyStore getTrustStore() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin-ca", caCert);
        return store;
    }

    /** A trust manager that trusts only the CA. */
    public X509TrustManager getTrustManager() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(getTrustStore());
        return (X509TrustManager) tmf.getTrustManagers()[0];
    }

    /** TLS for the hub: presents the server certificate, trusts client certificates of the CA. */
    public SSLContext newServerContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        char[] password = "standin".toCharArray();
        keys.setKeyEntry("server", serverKeys.getPrivate(), password, new Certificate[] {serverCert, caCert});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), new javax.net.ssl.TrustManager[] {getTrustManager()}, null);
        return context;
    }

    /** TLS for a client that trusts only the CA and presents no certificate. */
    public SSLContext newClientContext() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new javax.net.ssl.TrustManager[] {getTrustManager()}, null);
        return context;
    }

    /**
     * Makes the platform's default trust (what TrustManagerFactory.init((KeyStore) null) gives,
     * e.g. OkHttp's default and so the app's remote hub connection) trust the CA as well as the
     * JDK's own CAs: writes them to a temporary trust store and points javax.net.ssl.trustStore at
     * it, as one adds a CA to a device's trusted credentials.
     */
    public synchronized void installPlatformTrust() throws Exception {
        if (platformTrustStore != null) {
            return;
        }
        TrustManagerFactory jdk = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        jdk.init((KeyStore) null);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        int n = 0;
        for (javax.net.ssl.TrustManager manager : jdk.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                for (X509Certificate issuer : ((X509TrustManager) manager).getAcceptedIssuers()) {
                    store.setCertificateEntry("jdk-" + (n++), issuer);
                }
            }
        }
        store.setCertificateEntry("standin-ca", caCert);
        java.io.File file = java.io.File.createTempFile("standin-trust", ".p12");
        file.deleteOnExit();
        char[] password = "standin".toCharArray();
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        try {
            store.store(out, password);
        } finally {
            out.close();
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        platformTrustStore = file;
    }

    private java.io.File platformTrustStore;

    // --- X.509 v3 certificates in DER, signed with SHA256withRSA ---

    private X509Certificate issue(byte[] issuer, byte[] subject, KeyPair subjectKeys, PrivateKey signer,
            byte[] extensions) throws Exception {
        byte[] algorithm = seq(oid(1, 2, 840, 113549, 1, 1, 11), new byte[] {0x05, 0x00});
        long now = System.currentTimeMillis();
        byte[] validity = seq(time(new Date(now - 24L * 3600 * 1000)),
                time(new Date(now + 10L * 365 * 24 * 3600 * 1000)));
        byte[] tbs = seq(tagged(0xa0, integer(BigInteger.valueOf(2))),
                integer(new BigInteger(64, random).add(BigInteger.ONE)),
                algorithm, issuer, validity, subject,
                subjectKeys.getPublic().getEncoded(),
                tagged(0xa3, extensions));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer);
        signature.update(tbs);
        byte[] signed = signature.sign();
        byte[] bits = new byte[signed.length + 1];
        System.arraycopy(signed, 0, bits, 1, signed.length);
        byte[] der = seq(tbs, algorithm, tagged(0x03, bits));
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }

    private static byte[] name(String commonName) {
        return seq(tagged(0x31, seq(oid(2, 5, 4, 3), tagged(0x0c, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] extensions(byte[]... list) {
        return seq(list);
    }

    private static byte[] extension(byte[] id, boolean critical, byte[] value) {
        return critical ? seq(id, bool(true), tagged(0x04, value)) : seq(id, tagged(0x04, value));
    }

    private static byte[] time(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tagged(0x17, format.format(date).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] bool(boolean value) {
        return new byte[] {0x01, 0x01, (byte) (value ? 0xff : 0x00)};
    }

    private static byte[] integer(BigInteger value) {
        return tagged(0x02, value.toByteArray());
    }

    private static byte[] oid(long... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((int) (arcs[0] * 40 + arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long arc = arcs[i];
            int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
            shift -= shift % 7;
            for (; shift > 0; shift -= 7) {
                out.write((int) (0x80 | ((arc >> shift) & 0x7f)));
            }
            out.write((int) (arc & 0x7f));
        }
        return tagged(0x06, out.toByteArray());
    }

    private static byte[] seq(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return tagged(0x30, out.toByteArray());
    }

    private static byte[] tagged(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            int bytes = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write((length >> (8 * i)) & 0xff);
            }
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}
