/*
 * Covers the three share types. The chooser's inner intent holds either the text and title, or a
 * content URI for a copy of the image or video file. The init listener gets one integer per
 * report. Each test builds a new activity and re-inits with that test's codes list, so codes lists
 * the reports in the order they happened: 0 for a picked target, and 1, 2 and 3 for absent text,
 * image and video.
 */
package com.zalmemex.systemsharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "shareSystemSDK" custom action: ZLSystemShareManager.share opens the chooser from the game's activity, and the
 * chooser's pick reaches the listener through ZLSystemShareReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ZLSystemShareManagerTest {

    private final List<Integer> codes = new ArrayList<>();
    private Activity app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
        ZLSystemShareManager.init(codes::add);
    }

    private static HashMap<String, String> params(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each share's chooser is read once,
     * in order.
     */
    private Intent chooser() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser;
    }

    @Test
    public void textOpensTheChooserAndThePickIsReported() throws Exception {
        ZLSystemShareManager.share(app, params("shareType", "shareText", "shareSummary", "hi", "sharePreviewDesc", "title"));
        Intent chooser = chooser();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("title", sent.getStringExtra(Intent.EXTRA_TITLE));

        // Android 15 keeps the chooser's result sender under this key.
        IntentSender sender = chooser.getParcelableExtra("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER");
        // Sends a chosen component as the system chooser would; idling the main looper delivers it
        // through ZLSystemShareReceiver, which reports 0.
        sender.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("some.app", "some.app.ShareActivity")), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[0]", codes.toString());
    }

    @Test
    public void imageAndVideoAreCopiedUnderTheShareFolder() throws Exception {
        // Each row holds the shareType, the parameter key for the file's path, and the file name.
        for (String[] kind : new String[][]{{"shareImage", "shareImagePath", "pic.png"}, {"shareVideo", "shareVideoPath", "clip.mp4"}}) {
            File source = new File(app.getCacheDir(), kind[2]);
            try (FileOutputStream out = new FileOutputStream(source)) {
                out.write(new byte[]{1, 2});
            }
            ZLSystemShareManager.share(app, params("shareType", kind[0], kind[1], source.getPath()));
            Uri uri = chooser().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
            // The copy keeps its name under systemShareData in the external files dir, and the URI
            // uses that path under the provider's authority.
            assertEquals("content://com.zalmemex.eu.dr.gp.zlSystemShareFileProvider/systemShareData/" + kind[2], uri.toString());
            assertTrue(new File(app.getExternalFilesDir(null), "systemShareData/" + kind[2]).exists());
        }
        // Successful image and video shares report nothing.
        assertEquals("[]", codes.toString());
    }

    @Test
    public void missingFieldsAreReportedWithTheirCodesAndTheChooserStillOpens() {
        // No shareSummary reports 1, an image path that does not exist reports 2, and no
        // shareVideoPath reports 3; the chooser opens regardless.
        ZLSystemShareManager.share(app, params("shareType", "shareText"));
        assertNotNull(chooser());
        ZLSystemShareManager.share(app, params("shareType", "shareImage", "shareImagePath", "/no/such.png"));
        assertNotNull(chooser());
        ZLSystemShareManager.share(app, params("shareType", "shareVideo"));
        assertNotNull(chooser());
        assertEquals("[1, 2, 3]", codes.toString());
    }
}
