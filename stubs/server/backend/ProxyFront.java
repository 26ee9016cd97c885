// Part of the backend stand-in: the address that runs and tests give the JVM as its HTTP and HTTPS proxy.
// A plain request (absolute form, e.g. an image the app loads over http) is passed on to the stand-in's
// HTTP side; a CONNECT (the app's API over https) is answered "200 Connection established" and its tunnel
// is joined to the stand-in's HTTPS side, so TLS runs from the app to the stand-in as it would to the
// real host. The certificate (for the app's host, made once per run with the JDK's keytool) is also the
// trust store that runs and tests hand the JVM (javax.net.ssl.trustStore).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class ProxyFront {
    static final String STORE_PASSWORD = "backend";

    private final ServerSocket socket;
    private final int plainPort;
    private final int tlsPort;
    private final ExecutorService pipes = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-proxy");
        t.setDaemon(true);
        return t;
    });

    ProxyFront(int plainPort, int tlsPort) throws IOException {
        this.plainPort = plainPort;
        this.tlsPort = tlsPort;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pipes.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        pipes.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                pipes.execute(() -> handle(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] head = readHead(in);
            String firstLine = new String(head, StandardCharsets.ISO_8859_1).split("\r\n", 2)[0];
            Socket upstream;
            if (firstLine.startsWith("CONNECT ")) {
                upstream = new Socket("127.0.0.1", tlsPort);
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                client.getOutputStream().flush();
            } else {
                upstream = new Socket("127.0.0.1", plainPort);
                upstream.getOutputStream().write(head);
            }
            pipes.execute(() -> copy(upstream, client));
            copy(client, upstream);
        } catch (IOException e) {
            close(client);
        }
    }

    /** The request line and headers, up to and with the blank line. */
    private static byte[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("connection closed in the request head");
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toByteArray();
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[16 * 1024];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // one side went away: both are closed below
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** A key pair and self-signed certificate for the host, made with the JDK's keytool, as PKCS12. */
    static File makeKeyStore(String host) throws IOException {
        File dir = Files.createTempDirectory("backend-tls").toFile();
        File store = new File(dir, "backend.p12");
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                "-keystore", store.getPath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                .redirectErrorStream(true).start();
        try {
            p.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        store.deleteOnExit();
        dir.deleteOnExit();
        return store;
    }

    static SSLContext serverContext(File keyStore) throws IOException {
        try (FileInputStream in = new FileInputStream(keyStore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
