/*
 * Supplies Apache HttpClient with SSL sockets from its own TLS context. The context is initialised
 * with nulls, so the platform's default key managers, trust managers and random source apply. Each
 * layered socket's host name is checked with the inherited hostname verifier.
 */
package com.drarodor.cloud2.common;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用系统默认的证书校验创建SSLSocket
 *
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {

    /**
     * This is created during field initialisation, before the constructor body runs. getInstance
     * can throw NoSuchAlgorithmException, which the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSSLSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        try {
            // A host name mismatch closes the new socket before the exception is rethrown, so the
            // caller never receives a socket that failed the check.
            getHostnameVerifier().verify(host, sslSocket);
        } catch (IOException e) {
            try {
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }

}
