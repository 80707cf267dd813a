/*
 * Gives JNDI TLS sockets by passing every createSocket overload on to the JVM's default
 * SSLSocketFactory. The ldaps connection therefore uses whatever trust and key settings the
 * default SSL context has.
 */
package com.ixnovia.ldap;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that LdapApi names to JNDI for ldaps URLs. JNDI gets an instance through the
 * static getDefault; the sockets come from the JVM's default SSLSocketFactory.
 */
public class LDAPSSLSocketFactory extends SocketFactory {

    /**
     * Fetched once for each instance, so every socket this instance makes comes from the same
     * delegate.
     */
    private final SocketFactory ssl = SSLSocketFactory.getDefault();

    /**
     * Returns a new wrapper on each call rather than one shared instance.
     */
    public static SocketFactory getDefault() {
        return new LDAPSSLSocketFactory();
    }

    /**
     * The socket comes back unconnected, and the caller connects it later.
     */
    public Socket createSocket() throws IOException {
        return ssl.createSocket();
    }

    public Socket createSocket(String host, int port) throws IOException {
        return ssl.createSocket(host, port);
    }

    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return ssl.createSocket(host, port, localHost, localPort);
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        return ssl.createSocket(host, port);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return ssl.createSocket(address, port, localAddress, localPort);
    }
}
