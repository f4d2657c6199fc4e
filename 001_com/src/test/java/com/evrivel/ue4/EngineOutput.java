package com.evrivel.ue4;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.rules.ExternalResource;

/**
 * Loads the engine's native stand-in (libUE4), as the game does, and collects the lines that its
 * callbacks print on System.out.
 */
public class EngineOutput extends ExternalResource {

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before() {
        // The library is loaded before System.out is swapped, so its callbacks print into the
        // buffer.
        System.loadLibrary("UE4");
        stdout = System.out;
        // Auto-flush makes each printed line reach the buffer at once, so await can see it.
        System.setOut(new PrintStream(printed, true));
    }

    @Override
    protected void after() {
        // The real stream is restored, so later tests print normally.
        System.setOut(stdout);
    }

    public String printed() {
        return printed.toString();
    }

    public void reset() {
        printed.reset();
    }

    /** Runs the main looper until the line was printed, for at most 15 seconds. */
    public void await(String line) throws InterruptedException {
        // 750 rounds of 20 ms add up to 15 s of sleep, plus looper time.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (printed().contains(line)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("not printed: " + line + "\n" + printed());
    }
}
