/*
 * Tests the static connect, send, recv and close calls of WSSocketPoolBridge against a TLS echo
 * server on the loopback address. Setup uses the JDK's keytool to generate a self-signed EC key
 * pair into a temporary PKCS12 file and serves TLS with it on a free port. It then points the
 * JVM's default trust-store properties at that same file, so the client handshake accepts the
 * certificate. Teardown puts the saved properties back. Each test checks the returned byte counts
 * and the negative code the bridge gives for each failure case.
 */
package com.velnovo.apollo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

/**
 * The bridge against a TLS echo server on 127.0.0.1 whose self-signed certificate the default
 * trust store (javax.net.ssl.trustStore) is pointed at for the test; the JDK's TLS reads that
 * property, Conscrypt's would not.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WSSocketPoolBridgeTest {

    /**
     * Must match the -storepass given to keytool, because the same file is loaded here and used as
     * the trust store.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String[] TRUST_KEYS = {
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    private final Map<String, String> saved = new HashMap<>();
    private File keyStore;
    private SSLServerSocket server;

    @Before
    public void startEchoServer() throws Exception {
        keyStore = File.createTempFile("echo", ".p12");
        // createTempFile leaves an empty file, so it is deleted and only the unique path is kept
        // for keytool to create the keystore at.
        keyStore.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "echo", "-keyalg", "EC",
                "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", "changeit").redirectErrorStream(true).start();
        // Reads the merged output to its end so the child process cannot stall on a full pipe
        // before waitFor returns.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // The server only needs its key managers, so null trust managers and a null random source
        // let the JDK use its defaults.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 takes a free ephemeral port, which the tests read back with getLocalPort. The
        // backlog is 1 and the socket is bound to loopback.
        server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The accept timeout means the echo thread gives up after 10 s if no client ever connects.
        server.setSoTimeout(10000);
        // Serves exactly one connection and writes each chunk straight back. Flushing after every
        // write lets the client see the echo without waiting. The loop ends when read returns -1
        // on close.
        Thread echo = new Thread(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (Exception ignored) {
                // the client closed, or the server timed out
            }
        });
        // Daemon, so a thread stuck in accept or read cannot keep the JVM alive.
        echo.setDaemon(true);
        echo.start();

        // Records the current values, including null for unset keys, so stop can restore them
        // exactly.
        for (String key : TRUST_KEYS) {
            saved.put(key, System.getProperty(key));
        }
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The trust-store properties are set first because the JDK's default SSL context reads
        // them when it is created.
        WSSocketPoolBridge.init();
    }

    @After
    public void stop() throws Exception {
        // Gives back the build's trust store, which the server stand-in's tests rely on.
        for (String key : TRUST_KEYS) {
            // A key that was unset is cleared rather than set, since System.setProperty rejects a
            // null value.
            if (saved.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, saved.get(key));
            }
        }
        // Closing the server also ends a pending accept in the echo thread.
        server.close();
        Files.deleteIfExists(keyStore.toPath());
    }

    /** Polls recv for up to five seconds, as the engine does each frame. */
    private static int recvWithin(int conId, byte[] buff) throws InterruptedException {
        // Makes up to 100 tries 50 ms apart, about five seconds. It returns the first nonzero
        // result, which may be a negative code, or 0 if nothing arrived.
        int n = 0;
        for (int i = 0; i < 100 && n == 0; i++) {
            n = WSSocketPoolBridge.recv(conId, buff);
            if (n == 0) {
                Thread.sleep(50);
            }
        }
        return n;
    }

    @Test
    public void sendsAndReceivesThroughTlsAndReportsErrorCodes() throws Exception {
        String port = String.valueOf(server.getLocalPort());
        assertEquals(0, WSSocketPoolBridge.connect(7, "127.0.0.1", port));
        // With nothing pending, recv returns 0 at once instead of blocking.
        assertEquals(0, WSSocketPoolBridge.recv(7, new byte[16]));

        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        assertEquals(5, WSSocketPoolBridge.send(7, hello));
        byte[] buff = new byte[16];
        assertEquals(5, recvWithin(7, buff));
        assertArrayEquals(hello, Arrays.copyOf(buff, 5));

        assertEquals(5, WSSocketPoolBridge.send(7, hello));
        // The second five-byte echo does not fit the four-byte buffer, and recv reports -33 rather
        // than a partial count.
        assertEquals(-33, recvWithin(7, new byte[4]));

        assertEquals(0, WSSocketPoolBridge.close(7));
        // After close, id 7 gives -22, which differs from the -21 for an id that was never opened.
        assertEquals(-22, WSSocketPoolBridge.send(7, hello));
    }

    @Test
    public void unknownIdsBadPortsAndRefusedConnectionsGiveTheirCodes() throws Exception {
        assertEquals(-21, WSSocketPoolBridge.send(99, new byte[1]));
        assertEquals(-21, WSSocketPoolBridge.recv(99, new byte[1]));
        assertEquals(-21, WSSocketPoolBridge.close(99));
        // A non-numeric port fails with -2 before any connection is tried.
        assertEquals(-2, WSSocketPoolBridge.connect(8, "127.0.0.1", "port"));

        int closedPort;
        // Binding and then releasing an ephemeral port gives a port with nothing listening, so the
        // connect below is refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = free.getLocalPort();
        }
        assertEquals(-12, WSSocketPoolBridge.connect(8, "127.0.0.1", String.valueOf(closedPort)));
        // The failed connect leaves no connection under id 8, so send reports it as unknown.
        assertEquals(-21, WSSocketPoolBridge.send(8, new byte[1]));
    }
}
