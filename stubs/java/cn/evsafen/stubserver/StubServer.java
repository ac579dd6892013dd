/*
 * Stand-in for the app's backend (the made-up api.*.example hosts): an in-process HTTP server on
 * 127.0.0.1 that the JVM's proxy settings send okhttp's traffic to, so the app's absolute URLs
 * stay as written. https is answered through CONNECT with a certificate for those hosts, issued
 * by the stand-in CA in stubs/resources/stubserver (trusted through javax.net.ssl.trustStore).
 * It speaks HTTP/1.1 with keep-alive, Content-Length and chunked request bodies.
 */
package cn.evsafen.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * {@link #start()} runs the server (once; later calls return the running one) on one port of
 * 127.0.0.1 and points http.proxyHost/Port, https.proxyHost/Port and javax.net.ssl.trustStore at
 * it. The trust store must be set before the app's NetClientManager builds its OkHttpClient:
 * start the server before the app's first request. {@link #stop()} closes the port but keeps the
 * proxy settings, so the app then meets a refused connection, as with a backend that is down.
 * One server is live in the JVM at a time: one started under another class loader is stopped.
 */
public final class StubServer {

    /** Host names the TLS certificate covers (the https hosts the app names, and the rest). */
    private static final String[] HOSTS = {
            "api.backend.example", "api.appservice.example", "api.qa-service.example",
            "api.app.example", "api.service.example", "app.example", "service.example",
            "api.farmapp.example", "api.portal.example", "portal.example", "meeting.example"};

    /** Each area's endpoints; a class not (yet) in the build is skipped. */
    private static final String[] ENDPOINTS = {
            "cn.evsafen.stubserver.CommonEndpoints",
            "cn.evsafen.stubserver.HomeEndpoints",
            "cn.evsafen.stubserver.QuestionEndpoints",
            "cn.evsafen.stubserver.KnowhowEndpoints",
            "cn.evsafen.stubserver.BlogEndpoints",
            "cn.evsafen.stubserver.AccountEndpoints",
            "cn.evsafen.stubserver.MeetingEndpoints"};

    private static final String PASSWORD = "stubserver";
    private static final String STOP_PATH = "/stubserver/stop";

    private static StubServer running;
    private static Store store;
    private static Router router;
    private static SSLSocketFactory tls;
    private static String trustStorePath;

    private final ServerSocket serverSocket;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    private StubServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static synchronized StubServer start() {
        // Another class loader (a Robolectric sandbox of other settings) may run a server of its
        // own, with its own store, and have pointed the proxy settings at it: that one is stopped,
        // so that no pooled connection still reaches it.
        String current = System.getProperty("http.proxyPort");
        if (running != null && running.serverSocket.isClosed()) {
            running = null;
        }
        if (current != null && (running == null || !current.equals(String.valueOf(running.serverSocket.getLocalPort())))) {
            stopServerAt(current);
        }
        if (running != null) {
            running.useAsProxy();
            return running;
        }
        try {
            if (router == null) {
                store = new Store();
                router = new Router(store);
                for (String name : ENDPOINTS) {
                    Class<?> type;
                    try {
                        type = Class.forName(name);
                    } catch (ClassNotFoundException absent) {
                        continue;
                    }
                    ((Endpoints) type.getDeclaredConstructor().newInstance()).register(router, store);
                }
                tls = loadCertificates().sslSocketFactory();
            }
            final StubServer server = new StubServer();
            Thread acceptor = new Thread(server::acceptLoop, "stubserver-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            server.useAsProxy();
            running = server;
            Store.log("listening on 127.0.0.1:" + server.serverSocket.getLocalPort()
                    + " (the JVM's http and https proxy)");
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private void useAsProxy() {
        String port = String.valueOf(serverSocket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", trustStorePath);
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Closes the running server's port and connections; the proxy settings stay on it. */
    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        running.useAsProxy();
        running.shutdown();
        running = null;
    }

    private void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Socket socket : connections) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Asks the stand-in server of another class loader to stop (nothing happens if none listens). */
    private static void stopServerAt(String port) {
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), Integer.parseInt(port))) {
            socket.getOutputStream().write(("GET " + STOP_PATH + " HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            socket.getInputStream().read();
        } catch (IOException | NumberFormatException nothingThere) {
            // no server on that port any more
        }
    }

    public Store store() {
        return store;
    }

    /** Drops every change and loads the data files again. */
    public StubServer reset() {
        store.reset();
        return this;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
                socket.setTcpNoDelay(true);
            } catch (IOException closed) {
                return;
            }
            connections.add(socket);
            Thread worker = new Thread(() -> serve(socket), "stubserver-connection");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Answers the requests of one connection; CONNECT turns it into a TLS connection. */
    private void serve(Socket socket) {
        Socket current = socket;
        boolean secure = false;
        try {
            InputStream in = new BufferedInputStream(current.getInputStream());
            OutputStream out = current.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                Headers.Builder headers = new Headers.Builder();
                for (String line; !(line = readLine(in)).isEmpty(); ) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.addUnsafeNonAscii(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
                Headers requestHeaders = headers.build();
                if (STOP_PATH.equals(parts[1])) {
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    shutdown();
                    return;
                }
                if ("CONNECT".equals(parts[0])) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                    SSLSocket ssl = (SSLSocket) tls.createSocket(current, host, current.getPort(), true);
                    ssl.setUseClientMode(false);
                    current = ssl;
                    connections.add(ssl);
                    secure = true;
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    continue;
                }
                byte[] body = readBody(in, requestHeaders);
                HttpUrl url = parts[1].startsWith("/")
                        ? HttpUrl.parse((secure ? "https://" : "http://") + requestHeaders.get("Host") + parts[1])
                        : HttpUrl.parse(parts[1]);
                Router.Reply reply = url == null ? null : router.dispatch(parts[0], url, requestHeaders, body);
                int status = reply == null ? 400 : reply.status;
                byte[] content = reply == null ? new byte[0] : reply.body;
                String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error")
                        + "\r\nContent-Type: " + (reply == null ? "text/plain" : reply.contentType)
                        + "\r\nContent-Length: " + content.length + "\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                out.write(content);
                out.flush();
                if ("close".equalsIgnoreCase(requestHeaders.get("Connection"))) {
                    return;
                }
            }
        } catch (IOException | RuntimeException e) {
            if (!serverSocket.isClosed()) {
                Store.log("connection ended: " + e);
            }
        } finally {
            try {
                current.close();
            } catch (IOException ignored) {
                // already closed
            }
            connections.remove(socket);
            connections.remove(current);
        }
    }

    /** A line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Headers headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                copy(in, body, size);
                readLine(in);
            }
            readLine(in);
        } else if (headers.get("Content-Length") != null) {
            copy(in, body, Long.parseLong(headers.get("Content-Length").trim()));
        }
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("body ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static HandshakeCertificates loadCertificates() throws Exception {
        KeyStore caStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = resource("stubserver/ca.p12")) {
            caStore.load(in, PASSWORD.toCharArray());
        }
        X509Certificate caCert = (X509Certificate) caStore.getCertificate("ca");
        PrivateKey caKey = (PrivateKey) caStore.getKey("ca", PASSWORD.toCharArray());
        HeldCertificate ca = new HeldCertificate(new KeyPair(caCert.getPublicKey(), caKey), caCert);
        HeldCertificate.Builder leaf = new HeldCertificate.Builder()
                .commonName(HOSTS[0])
                .validityInterval(System.currentTimeMillis() - 86_400_000L,
                        System.currentTimeMillis() + 3_650L * 86_400_000L)
                .signedBy(ca);
        for (String host : HOSTS) {
            leaf.addSubjectAlternativeName(host);
        }
        File trust = File.createTempFile("stubserver-truststore", ".p12");
        trust.deleteOnExit();
        try (InputStream in = resource("stubserver/truststore.p12"); OutputStream out = new FileOutputStream(trust)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        trustStorePath = trust.getPath();
        return new HandshakeCertificates.Builder().heldCertificate(leaf.build(), caCert).build();
    }

    static InputStream resource(String name) {
        InputStream in = StubServer.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("missing resource " + name);
        }
        return in;
    }
}
