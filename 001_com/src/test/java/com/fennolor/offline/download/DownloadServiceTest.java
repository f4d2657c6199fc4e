/*
 * Tests drive DownloadService's queueing, pause, resume, cancel, free-space check and speed limit
 * through the binder returned by onBind. A local HttpServer serves a fixed 3000-byte body and
 * starts at the offset in any Range header, except for whole.bin. Each Range it honours is
 * recorded, so a test can prove a restart resumed from the bytes already on disk. The tests wait
 * for exact callback lines; the statuses checked are 0 after completion, -2 after a pause, -4
 * after a cancel and -1 when space is short.
 */
package com.fennolor.offline.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.evrivel.ue4.EngineOutput;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The service as the engine drives it through its binder, downloading from an HTTP server on
 * 127.0.0.1; the engine's native stand-in prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * The static block fills byte i with i % 251, so content varies by position and the final
     * array comparisons catch bytes written at the wrong offset.
     */
    private static final byte[] BODY = new byte[3000];

    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i % 251);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public EngineOutput engine = new EngineOutput();

    /**
     * The server's threads add to this list while the test thread reads it, hence the
     * copy-on-write list.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private DownloadService.DownloadBinder binder;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // HttpServer header lookup ignores case, so this finds the client's Range header
            // however it is spelled.
            String range = exchange.getRequestHeaders().getFirst("RANGE");
            int from = 0;
            // A server that ignores ranges sends the whole body for whole.bin.
            if (exchange.getRequestURI().getPath().equals("/whole.bin")) {
                range = null;
            }
            if (range != null) {
                ranges.add(range);
                // Removing all non-digits turns "bytes=1200-" into 1200, which only works for the
                // open-ended ranges used here.
                from = Integer.parseInt(range.replaceAll("\\D", ""));
            }
            // A range gets 206 and the remaining length, so from 1200 that is 1800 bytes; no range
            // gets 200 and all 3000 bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, BODY.length - from);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(BODY, from, BODY.length - from);
            } catch (Exception ignored) {
                // the client read only the headers
            }
        });
        server.start();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The service is only created, never started; every request goes through the binder.
        binder = (DownloadService.DownloadBinder) service.onBind(new Intent());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static String callBack(String url, File file, int status) {
        return "UE4 DownloadService.nativeOnDownloadCallBack(" + url + ", " + file + ", " + status + ")";
    }

    private static void enoughSpace() {
        // Registers 1000 total, free and available blocks for external storage so the free-space
        // check passes; tests that skip this see the space failure.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @Test
    public void queuedDownloadsPauseResumeAndRestartFromTheBytesOnDisk() throws Exception {
        enoughSpace();
        File a = tmp.newFile("a.bin");
        File b = new File(tmp.getRoot(), "b.bin");
        // At 1000 bytes a second each 3000-byte file takes about three seconds, long enough to
        // pause partway through.
        binder.SetDownloadLimitSpeed(1000);
        binder.AddDownloadTask(url("a.bin"), a.getPath(), BODY.length);
        binder.AddDownloadTask(url("b.bin"), b.getPath(), BODY.length);
        // Matches only the start of a progress line for a, so any progress values are accepted.
        engine.await("UE4 DownloadService.nativeOnDownloadProgressBack(" + url("a.bin") + ", " + a);

        binder.pauseDownload();
        binder.resumeDownload();
        // Pausing and then resuming straight away reports a with -3.
        engine.await(callBack(url("a.bin"), a, -3));
        binder.pauseDownload();
        engine.await(callBack(url("a.bin"), a, -2));
        // After the second pause no task remains queued, b included.
        assertFalse(binder.hasDownloadTask());
        long partial = a.length();
        assertTrue(partial > 0 && partial < BODY.length);

        // Restarting a must send a Range from its current length, checked against ranges at the
        // end.
        binder.startDownload(url("a.bin"), a.getPath(), BODY.length);
        engine.await(callBack(url("a.bin"), a, 0));
        long bStart = System.currentTimeMillis();
        engine.await(callBack(url("b.bin"), b, 0));
        // b alone is 3000 bytes at 1000 bytes a second, so under the limit it cannot finish within
        // two seconds.
        assertTrue("1000 bytes a second", System.currentTimeMillis() - bStart >= 2000);
        engine.await("UE4 DownloadService.nativeOnAllDownloadCallBack(0)");

        assertTrue(ranges.contains("bytes=" + partial + "-"));
        assertArrayEquals(BODY, Files.readAllBytes(a.toPath()));
        assertArrayEquals(BODY, Files.readAllBytes(b.toPath()));
    }

    @Test
    public void cancelDeletesThePartialFileAndTooLittleSpaceFails() throws Exception {
        File a = new File(tmp.getRoot(), "a.bin");
        // No space stats are registered yet, so a fails with -1 and the whole queue reports -2.
        binder.startDownload(url("a.bin"), a.getPath(), BODY.length);
        engine.await(callBack(url("a.bin"), a, -1));
        engine.await("UE4 DownloadService.nativeOnAllDownloadCallBack(-2)");
        assertFalse(binder.hasDownloadTask());

        binder.cancelDownload();
        // Cancelling with nothing queued still reports -4 with an empty url and file, then -1 for
        // the whole queue.
        engine.await(callBack("", new File(""), -4));
        engine.await("UE4 DownloadService.nativeOnAllDownloadCallBack(-1)");

        enoughSpace();
        engine.reset();
        // The total is one body and the limit 1000 bytes a second, so the transfer is still
        // running when the cancel arrives.
        binder.SetDownloadTotalLengthAndLimitSpeed(BODY.length, 1000);
        binder.startDownload(url("a.bin"), a.getPath(), BODY.length);
        engine.await("UE4 DownloadService.nativeOnDownloadProgressBack(" + url("a.bin"));
        binder.cancelDownload();
        engine.await(callBack(url("a.bin"), a, -4));
        engine.await("UE4 DownloadService.nativeOnAllDownloadCallBack(-1)");
        // A cancel during transfer deletes the partial file.
        assertFalse(a.exists());
    }

    @Test
    public void aResumeAnsweredWithTheWholeBodyRewritesTheFile() throws Exception {
        enoughSpace();
        File a = tmp.newFile("whole.bin");
        // The 100 bytes on disk make the client ask for a range, but whole.bin answers 200 with
        // the full body, so the file must equal the body, not 100 bytes followed by the body.
        Files.write(a.toPath(), Arrays.copyOf(BODY, 100));
        binder.startDownload(url("whole.bin"), a.getPath(), BODY.length);
        engine.await(callBack(url("whole.bin"), a, 0));
        assertArrayEquals(BODY, Files.readAllBytes(a.toPath()));
    }
}
