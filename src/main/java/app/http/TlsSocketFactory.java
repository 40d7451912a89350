/*
 * SSL socket factory that wraps a fresh TLS context and limits each socket it creates to the
 * protocols the platform supports, minus SSLv3, TLSv1 and TLSv1.1. The allowed list is computed
 * once in the static initializer and shared by all instances. Every createSocket variant delegates
 * to the wrapped factory, then applies that list when the result is an SSLSocket.
 */
package app.http;

import app.util.common.LogUtils;

import com.welrevio.client.api.utils.SGInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    static List<String> blockedProtocols = Arrays.asList(new String[]{"SSLv3","TLSv1","TLSv1.1"});
    /**
     * Stays null if the default factory returned no socket; in that case sockets keep their own
     * defaults.
     */
    static String[] enabledProtocols;
    static String[] cipherSuites;
    private SSLSocketFactory delegate;

    static {
        try {
            // An unconnected probe socket from the default factory supplies the supported protocol
            // names. For example, [TLSv1, TLSv1.1, TLSv1.2, TLSv1.3] filters down to [TLSv1.2,
            // TLSv1.3].
            SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
            if (socket != null) {
                List<String> protocols = new LinkedList<>();
                for (String protocol : socket.getSupportedProtocols()) {
                    if (!blockedProtocols.contains(protocol)) {
                        protocols.add(protocol);
                    }
                }

                enabledProtocols = protocols.toArray(new String[protocols.size()]);
                if (SGInfo.isDebug()) {
                    for (String prot : enabledProtocols) {
                        LogUtils.info("SSL-static:protocols " + prot);
                    }
                }
            }
        } catch (IOException e) {
            // Wrapping the IOException makes class initialization fail, so any later use of this
            // class fails as well.
            throw new RuntimeException(e);
        }
    }

    public TlsSocketFactory() {
        try {
            // Null key and trust managers make init fall back to the installed defaults, with a
            // new SecureRandom as the source of randomness.
            final SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, new SecureRandom());
            delegate = context.getSocketFactory();
        }
        catch (GeneralSecurityException e)
        {
            // should never happen
            throw new AssertionError();
        }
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
        // also closes s.
        Socket ssl = delegate.createSocket(s, host, port, autoClose);
        if (ssl instanceof SSLSocket) {
            applyEnabledProtocols((SSLSocket) ssl);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket ssl = delegate.createSocket(host, port);
        if (ssl instanceof SSLSocket) {
            applyEnabledProtocols((SSLSocket) ssl);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        Socket ssl = delegate.createSocket(host, port, localHost, localPort);
        if (ssl instanceof SSLSocket) {
            applyEnabledProtocols((SSLSocket) ssl);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket ssl = delegate.createSocket(host, port);
        if (ssl instanceof SSLSocket) {
            applyEnabledProtocols((SSLSocket) ssl);
        }
        return ssl;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket ssl = delegate.createSocket(address, port, localAddress, localPort);
        if (ssl instanceof SSLSocket) {
            applyEnabledProtocols((SSLSocket) ssl);
        }
        return ssl;
    }

    /**
     * Overwrites the socket's enabled protocols with the filtered list, so it has to run before
     * the handshake starts.
     */
    private void applyEnabledProtocols(SSLSocket ssl) {
        if (enabledProtocols != null) {
            ssl.setEnabledProtocols(enabledProtocols);
        }
    }
}
