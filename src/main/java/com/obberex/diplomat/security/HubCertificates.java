/*
 * Keeps a per-hub cache of certificate files in the app's internal files directory and turns it
 * into TLS setup. fetchMissingCertificates checks each controller and downloads files for any hub
 * that lacks them through ApiClient. CertificateFetchCallback then writes the base64-decoded CA as
 * "<name>.der" and the client key store as "<name>.bks". createSocketFactory trusts only that CA
 * and presents the key store as the client identity, while createTrustManager rebuilds the trust
 * half alone. A hub counts as cached only when both files exist; a lone file is deleted so the
 * pair is fetched again together.
 */
package com.obberex.diplomat.security;

import android.content.Context;

import com.obberex.diplomat.DiplomatApplication;
import com.obberex.diplomat.api.ApiClient;
import com.obberex.diplomat.callbacks2.DualListener;
import com.obberex.diplomat.models.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HubCertificates {

    /**
     * Each hub's CallbackAdapter counts down one shared CompletionCounter once, on success or
     * failure alike. That counter is built from the caller's callback and the controller count.
     */
    public static void fetchMissingCertificates(Collection<Controller> controllers,
                                                DualListener callback) {

        // if there are no controllers, nothing to do
        if (0 == controllers.size()) {
            // With no controllers the callback fires at once. Execution then continues and builds
            // a counter of size zero, and the loop does not run.
            callback.onPrimary();
        }

        // Each hub's fetch reports to a shared completion counter.
        CompletionCounter counter = new CompletionCounter(controllers.size(),
                callback);
        for (Controller controller : controllers) {
            fetchCertificatesForHub(controller, new CallbackAdapter(counter));
        }
    }

    /**
     * Succeeds immediately when both cache files exist. Otherwise it requests the certificates
     * using the controller's "mac" value as the serial, and the fetch callback stores them and
     * reports.
     */
    private static void fetchCertificatesForHub(Controller controller,
                                                DualListener callback) {

        // if the cert already exist, return
        if (hasCachedCertificates(controller.getName())) {
            DiplomatLog.logDebug("Diplo/ZSM/RCFHIN",
                    "certificate for hub already exist");
            callback.onPrimary();
        } else {
            DiplomatLog.logDebug("Diplo/ZSM/RCFHIN",
                    "missing certificates for <" + controller.getName() + ">");
            String serial = controller.getString("mac");
            CertificateFetchCallback cfCallback = new CertificateFetchCallback(
                    controller, callback);

            ApiClient.fetchHubCert(serial, cfCallback);
        }
    }

    /**
     * True only when both "<name>.der" and "<name>.bks" exist. When exactly one is present, that
     * lone file is deleted: with the der present and the bks missing, the der is removed, so the
     * later fetch rewrites both as a matched pair.
     */
    private static boolean hasCachedCertificates(String name) {
        boolean result = false;

        boolean hasHub = hasDerFile(name);
        boolean hasClient = hasBksFile(name);

        if (hasHub && hasClient) {
            result = true;

        } else if (!hasHub && !hasClient) {
            DiplomatLog.logDebug("Diplo/ZSM/ACFHE", "missing both");

        } else if (!hasHub) {
            DiplomatLog.logDebug("Diplo/ZSM/ACFHE", "missing hub side");
            deleteClientIdentity(name);

        } else {
            DiplomatLog.logDebug("Diplo/ZSM/ACFHE", "missing client side");
            deleteHubCertificate(name);
        }

        return result;
    }

    /**
     * Scans the internal files directory listing for an exact "<name>.der" match. hasBksFile does
     * the same for "<name>.bks".
     */
    private static boolean hasDerFile(String name) {
        boolean result = false;

        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();

        String small = String.format("%s.der", name);
        String[] filesList = internal.list();
        String filenameItem = null;
        for (int i = 0; i < filesList.length; ++i) {
            filenameItem = filesList[i];
            if (filenameItem.equals(small)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean hasBksFile(String name) {
        boolean result = false;

        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();

        String large = String.format("%s.bks", name);
        String[] filesList = internal.list();
        String filenameItem = null;
        for (int i = 0; i < filesList.length; ++i) {
            filenameItem = filesList[i];
            if (filenameItem.equals(large)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Base64-decodes the body and writes it to "<name>.der" in private mode, replacing any earlier
     * file. Returns false if opening or writing fails.
     */
    public static boolean cacheHubCertificate(String name, String caBody) {
        boolean result = true;
        // decode the base64 body
        byte[] bytes = com.loopj.android.http.Base64.decode(caBody, 2);
        String fileName = String.format("%s.der", name);

        try {
            FileOutputStream fos = DiplomatApplication.getInstance()
                    .openFileOutput(fileName, Context.MODE_PRIVATE);
            // The inner finally closes the stream even when the write throws. The outer catches
            // then turn either failure into a false result.
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            DiplomatLog.logDebug("Diplo/ZSM/CHC",
                    "couldn't open file to output hub ca");
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            DiplomatLog.logDebug("Diplo/ZSM/CHC",
                    "couldn't write the unbase64'd bytes for hub ca");
            e.printStackTrace();
            result = false;
        }
        DiplomatLog.logDebug("Diplo/ZSM/CHC", "cached Hub certificate");
        return result;
    }

    /**
     * Follows the same steps as cacheHubCertificate, but writes the decoded client key store to
     * "<name>.bks".
     */
    public static boolean cacheClientIdentity(String name, String idBody) {
        boolean result = true;

        // decode the base64 body
        byte[] bytes = com.loopj.android.http.Base64.decode(idBody, 2);
        DiplomatLog.logDebug("Diplo/ZSM/cCIFH", "Base64 Decoded:" + bytes);
        String fileName = String.format("%s.bks", name);
        try {
            FileOutputStream fos = DiplomatApplication.getInstance()
                    .openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            DiplomatLog.logDebug("Diplo/ZSM/CCIFH",
                    "couldn't open file to output hub ca");
            e.printStackTrace();
            result = false;
        } catch (IOException e) {
            DiplomatLog.logDebug("Diplo/ZSM/CCIFH",
                    "couldn't write the unbase64'd bytes for hub ca");
            e.printStackTrace();
            result = false;
        }
        DiplomatLog.logDebug("Diplo/ZSM/CHC", "cached client identity");
        return result;
    }

    /**
     * Builds a TLS socket factory for one hub from its two cached files. The .der CA becomes the
     * only trusted certificate, and the .bks key store supplies the client key. Returns null when
     * either file is missing or any step fails; each failure is logged and swallowed.
     */
    public static SSLSocketFactory createSocketFactory(String name) {
        String smallFileName = String.format("%s.der", name);
        String largeFileName = String.format("%s.bks", name);

        SSLSocketFactory result = null;

        FileInputStream come = null, tome = null;
        try {
            // Both files are opened before any parsing. If the .der opens but the .bks does not,
            // the outer FileNotFoundException handler closes the .der stream.
            come = DiplomatApplication.getInstance()
                    .openFileInput(smallFileName);
            tome = DiplomatApplication.getInstance()
                    .openFileInput(largeFileName);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            Certificate hubCA = null;
            try {
                // A CertificateException from parsing the CA passes the inner catches and runs the
                // inner finally, which closes both streams, before reaching the outer handler.
                hubCA = cf.generateCertificate(come);
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "got ca = " + ((X509Certificate) hubCA).getSubjectDN());

                // A fresh, empty key store of the platform default type holds only the hub CA. The
                // resulting trust manager therefore accepts only chains rooted in that
                // certificate.
                String keyStoreType = KeyStore.getDefaultType();
                KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                keyStore.load(null, null);
                keyStore.setCertificateEntry(name, hubCA);

                String tmfType = TrustManagerFactory.getDefaultAlgorithm();
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfType);
                tmf.init(keyStore);

                // The client identity is a BKS key store opened with an empty store password. Its
                // private key is then unlocked with a separate key password in kmf.init.
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                clientKeyStore.load(tome, new char[0]);
                DiplomatLog.logDebug("Diplo/ZSM/MC", "loaded client cert" + clientKeyStore.size());

                String keyManagerType = KeyManagerFactory.getDefaultAlgorithm();
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(keyManagerType);
                kmf.init(clientKeyStore, "KEY_PASSWORD_PLACEHOLDER".toCharArray());

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // A null random source makes the context use the default secure random generator.
                sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

                result = sslContext.getSocketFactory();

            } catch (NoSuchAlgorithmException nsae) {
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "couldn't get the default key store type");
                nsae.printStackTrace();
            } catch (KeyStoreException kse) {
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "couldn't get an instance of the keystore");
                kse.printStackTrace();
            } catch (IOException ioe) {
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "couldn't read properly from the hubCA stream");
                ioe.printStackTrace();
            } catch (KeyManagementException kme) {
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "couldn't init the ssl context for key");
                kme.printStackTrace();
            } catch (UnrecoverableKeyException uke) {
                DiplomatLog.logDebug("Diplo/ZSM/MC",
                        "couldn't recover key from client cert");
                uke.printStackTrace();
            } finally {
                // Closes both streams on success and after any failure raised inside the inner
                // try.
                try {
                    come.close();
                    tome.close();
                } catch (IOException e) {
                    DiplomatLog.logDebug("Diplo/ZSM/MC",
                            "couldn't close the input stream for the hub/client");
                    e.printStackTrace();
                }
            }
        } catch (CertificateException ce) {
            DiplomatLog.logDebug("Diplo/ZSM/MC",
                    "couldn't get a certificate factory");
            ce.printStackTrace();
        } catch (FileNotFoundException fnfe) {
            DiplomatLog.logDebug("Diplo/ZSM/MC",
                    "couldn't open local der file");
            fnfe.printStackTrace();
            if (come != null) {
                try {
                    come.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The trust that createSocketFactory puts in its context, for clients that take it apart from
     * the factory: only the cached "<name>.der" hub CA. Returns null if the file is missing or
     * any step fails.
     */
    public static X509TrustManager createTrustManager(String name) {
        X509TrustManager result = null;
        FileInputStream come = null;
        try {
            come = DiplomatApplication.getInstance().openFileInput(String.format("%s.der", name));
            Certificate hubCA = CertificateFactory.getInstance("X.509").generateCertificate(come);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            keyStore.setCertificateEntry(name, hubCA);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // If the factory returned several X509 managers, the last one would be kept.
            for (TrustManager manager : tmf.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    result = (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            DiplomatLog.logDebug("Diplo/ZSM/MT", "couldn't build the trust for " + name);
            e.printStackTrace();
        } finally {
            try {
                if (come != null) {
                    come.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Removes every cached certificate and key store for all hubs, so each hub is fetched again
     * next time.
     */
    public static void clearCachedCertificates() {
        deleteAllDerFiles();
        deleteAllBksFiles();
    }

    /**
     * Deletes only the exact "<name>.der" file, found by listing the directory.
     * deleteClientIdentity does the same for "<name>.bks".
     */
    public static void deleteHubCertificate(String name) {
        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();

        String small = String.format("%s.der", name);

        if (null != internal) {
            String[] filesList = internal.list();
            String filenameItem;
            for (int i = 0; i < filesList.length; ++i) {
                filenameItem = filesList[i];
                if (filenameItem.equals(small)) {
                    new File(internal, filenameItem).delete();
                }
            }
        }
    }

    /**
     * Deletes every file whose name contains ".der" anywhere, not only as a suffix, so "a.der.tmp"
     * is removed too.
     */
    public static void deleteAllDerFiles() {
        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();
        String ext = ".der";

        if (null != internal) {
            String filenameItem;
            for (String filename : internal.list()) {
                filenameItem = filename;
                if (filenameItem.contains(ext)) {
                    new File(internal, filenameItem).delete();
                }
            }
        }
    }

    public static void deleteClientIdentity(String name) {
        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();

        String large = String.format("%s.bks", name);

        if (null != internal) {
            String[] filesList = internal.list();
            String filenameItem;
            for (int i = 0; i < filesList.length; ++i) {
                filenameItem = filesList[i];
                if (filenameItem.equals(large)) {
                    new File(internal, filenameItem).delete();
                }
            }
        }
    }

    /**
     * Matches by substring like deleteAllDerFiles, so any file name containing ".bks" is removed.
     */
    public static void deleteAllBksFiles() {
        DiplomatApplication application = DiplomatApplication.getInstance();
        File internal = application.getFilesDir();
        String ext = ".bks";

        if (null != internal) {
            String filenameItem;
            for (String filename : internal.list()) {
                filenameItem = filename;
                if (filenameItem.contains(ext)) {
                    new File(internal, filenameItem).delete();
                }
            }
        }
    }

}
