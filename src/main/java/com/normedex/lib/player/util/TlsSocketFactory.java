/*
 * Wraps another SSLSocketFactory, passing cipher-suite queries straight through and limiting every
 * socket it creates to TLSv1.2 alone. Each createSocket overload calls the same overload on the
 * delegate, casts the result to SSLSocket, and replaces its enabled protocols before returning it.
 */
package com.normedex.lib.player.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

  /**
   * Set by the constructor; every method dereferences it, so it must be non-null before any call.
   */
  public SSLSocketFactory delegate = null;

  public TlsSocketFactory(SSLSocketFactory base) {
    this.delegate = base;
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public SSLSocket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    // The cast throws ClassCastException if the delegate hands back a socket that is not an
    // SSLSocket.
    SSLSocket socket = (SSLSocket)delegate.createSocket(s, host, port, autoClose);
    // This list replaces the delegate's defaults, so the handshake can use only TLSv1.2.
    socket.setEnabledProtocols(new String[] { "TLSv1.2" });
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {

    SSLSocket socket = (SSLSocket)delegate.createSocket(host, port);
    socket.setEnabledProtocols(new String[] { "TLSv1.2" });
    return socket;
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {

    SSLSocket socket = (SSLSocket)delegate.createSocket(host, port, localHost, localPort);
    socket.setEnabledProtocols(new String[] { "TLSv1.2" });
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {

    SSLSocket socket = (SSLSocket)delegate.createSocket(host, port);
    socket.setEnabledProtocols(new String[] { "TLSv1.2" });
    return socket;
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {

    SSLSocket socket = (SSLSocket)delegate.createSocket(address, port, localAddress, localPort);
    socket.setEnabledProtocols(new String[] { "TLSv1.2" });
    return socket;
  }
}
