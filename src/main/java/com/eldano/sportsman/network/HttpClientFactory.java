/*
 * Builds Apache HttpClient instances for ApiConnector and offers static helpers that turn an etag
 * into a media, package or storage download URL. createHttpClient puts plain HTTP on port 80 and
 * HTTPS on port 443, backed by a truststore-based socket factory, under a thread-safe connection
 * manager. It falls back to a default client when that setup throws.
 */
package com.eldano.sportsman.network;

import com.eldano.sportsman.util.ErrorReporter;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * 构造HttpClient, 用于支持https
 */
public class HttpClientFactory {
    /**
     * 生成下载地址
     *
     * @param etag      key
     * @param extension 未使用
     * @return 下载链接
     */
    public static synchronized String buildVideoUrl(String etag, String extension) {
        // A null etag yields null; otherwise the etag is appended to a fixed HTTPS media host.
        return etag == null ? null : "https://media.cdn-host.example/" + etag;
    }

    public static String buildInstallUrl(String etag) {
        return etag == null ? null : "https://packages.cdn-host.example/" + etag;
    }

    public static synchronized String buildOssUrl(String etag, String extension, String bucket) {
        if (etag == null) return null;
        // The bucket becomes the first label of the storage host and the etag becomes the path. A
        // non-null extension is appended directly, so etag a1, bucket img and extension .jpg give
        // a URL on host img under the storage domain with path a1.jpg.
        etag = "http://".concat(bucket).concat(".storage-host.example/").concat(etag);
        if (extension != null) {
            etag = etag.concat(extension);
        }
        return etag;
    }

    public static synchronized String buildOssUrlWithHost(String etag, String extension, String bucket) {
        // Same as buildOssUrl, but without the extension step.
        return etag == null ? null : "http://".concat(bucket).concat(".storage-host.example/").concat(etag);
    }

    public static synchronized String buildSignedVideoUrl(String etag, String bucket) {
        return etag == null ? null : "https://media.cdn-host.example/" + etag;
    }

    /**
     * 构造支持https的HttpClient
     *
     * @param params HttpClient参数
     * @return 返回httpClient对象
     */
    public HttpClient createHttpClient(HttpParams params) {
        DefaultHttpClient client;
        try {
            // createSocketFactory returns null when the truststore cannot load. The
            // setHostnameVerifier call then throws a NullPointerException, which lands in the
            // catch below and selects the fallback client.
            SSLSocketFactory factory = KeyStoreSocketFactory.createSocketFactory();
            // Strict verification requires the certificate's host names to match the requested
            // host.
            factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", factory, 443));

            ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
            client = new DefaultHttpClient(manager, params);
        } catch (Exception ex) {
            ErrorReporter.report(ex);
            // The fallback client is built without the passed params and without the custom
            // truststore.
            client = new DefaultHttpClient();
        }
        return client;
    }
}
