/*
 * Supplies the HTTPS socket factory for HttpClientFactory, trusting the certificates in a BKS
 * keystore bundled as a raw app resource.
 */
package com.eldano.sportsman.network;

import com.eldano.sportsman.MyApplication;
import com.eldano.sportsman.absline.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

class KeyStoreSocketFactory extends SSLSocketFactory {

    public KeyStoreSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
    }

    /**
     * 生成支持https的socket对象
     *
     * @return 返回SSL Socket对象，否则返回null
     */
    public static SSLSocketFactory createSocketFactory() {
        // Any failure, from opening the resource to building the factory, is only printed, and
        // null is returned.
        SSLSocketFactory factory = null;
        try {
            InputStream in = MyApplication.getInstance().getResources().openRawResource(R.raw.sports);
            // BKS is the Bouncy Castle keystore format available on Android; the raw resource must
            // be in this format for load to succeed.
            KeyStore trustStore = KeyStore.getInstance("BKS");
            // The finally block closes the resource stream whether or not load succeeds.
            try {
                trustStore.load(in, "<keystore-password>".toCharArray());
            } finally {
                in.close();
            }
            factory = new KeyStoreSocketFactory(trustStore);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return factory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoclose) throws IOException {
        // Delegates unchanged to the parent, which layers SSL over the given socket.
        return super.createSocket(socket, host, port, autoclose);
    }
}
