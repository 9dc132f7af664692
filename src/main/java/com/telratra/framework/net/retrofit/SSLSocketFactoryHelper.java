/*
 * Builds an SSLSocketFactory that trusts only the certificates shipped in the assets folder
 * cacertList. The singleton is created during class initialisation, and its constructor reads
 * every file in that folder into CERTIFICATES_DATA as raw bytes. create() turns those bytes into
 * fresh streams and loads them as X.509 entries into an empty key store. It then initialises a TLS
 * context from a trust manager over that store. With no certificate files, or if building the
 * context throws, create() returns the platform default factory instead.
 */
package com.telratra.framework.net.retrofit;

import android.content.Context;
import android.content.res.AssetManager;

import com.telratra.app.application.YibanApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 *
 * 动态加载 https 域名校验的证书
 * 放assets目录下的 cacertList 目录下
 */
public class SSLSocketFactoryHelper {
    /**
     * Static list filled once by the constructor; each element holds the whole content of one
     * asset file.
     */
    private static List<byte[]> CERTIFICATES_DATA = new ArrayList<>();
    private static SSLSocketFactoryHelper mInstance = new SSLSocketFactoryHelper();
    /**
     * Instance field initialisers run before the constructor body, so mContext is already set when
     * readCertificates uses it.
     */
    private Context mContext = YibanApplication.getContext();

    private SSLSocketFactoryHelper() {
        readCertificates();
    }

    public static SSLSocketFactoryHelper getInstance() {
        return mInstance;
    }

    private void readCertificates() {
        try {
            AssetManager assetManager = mContext.getAssets();
            // list gives the file names in the folder, and each is opened by its relative path. An
            // IOException ends the loop but keeps the certificates read so far.
            String[] ls = assetManager.list("cacertList");
            if (ls != null) {
                for (String val : ls) {
                    addCertificate(assetManager.open("cacertList/" + val));
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }

    private void addCertificate(InputStream inputStream) {
        if (inputStream != null) {
            try {
                ArrayList<byte[]> data = new ArrayList<byte[]>();
                int totalSize = 0;
                int size;
                // Reads chunks sized by available(), keeping each chunk and summing their sizes,
                // then joins them into one array; e.g. chunks of 1024 and 300 bytes give a
                // 1324-byte array.
                while ((size = inputStream.available()) > 0) {
                    byte[] tempByte = new byte[size];
                    inputStream.read(tempByte);
                    data.add(tempByte);
                    totalSize += size;
                }
                int copyTo = 0;
                byte[] arraysData = new byte[totalSize];
                for (byte[] bytes : data) {
                    size = bytes.length;
                    System.arraycopy(bytes, 0, arraysData, copyTo, size);
                    copyTo += size;
                }
                CERTIFICATES_DATA.add(arraysData);
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    public SSLSocketFactory create() {
        SSLSocketFactory socketFactory = null;
        // Each create() call builds new streams from the stored bytes, so it can be called more
        // than once; getSocketFactory closes the streams.
        if (!(CERTIFICATES_DATA == null || CERTIFICATES_DATA.isEmpty())) {
            List<InputStream> inputStreams = new ArrayList<>();
            for (byte[] data : CERTIFICATES_DATA) {
                inputStreams.add(new ByteArrayInputStream(data));
            }
            socketFactory = getSocketFactory(inputStreams);
        }
        if (socketFactory == null) {
            socketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }

        return socketFactory;
    }

    private SSLSocketFactory getSocketFactory(List<InputStream> inputStreams) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initialises an empty store, which setCertificateEntry requires.
            keyStore.load(null);
            try {
                InputStream certificate;
                for (int i = 0, size = inputStreams.size(); i < size; i++) {
                    certificate = inputStreams.get(i);
                    // Aliases are the list indices "0", "1", and so on. A file that is not a valid
                    // certificate throws CertificateException, which skips the inner catch and
                    // makes the method return null, so create() falls back to the default factory.
                    keyStore.setCertificateEntry(Integer.toString(i), cf.generateCertificate(certificate));
                    if (certificate != null) {
                        certificate.close();
                    }
                }
            } catch (IOException exception) {
                // An IOException from close ends the loop early, but the entries already added are
                // still used.
                exception.printStackTrace();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is presented.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            SSLSocketFactory socketFactory = sslContext.getSocketFactory();
            return socketFactory;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }
}
