/*
 * Shares through ZLThirdParty on a Robolectric activity, and each test installs the platform app
 * it needs into the package manager. setUp inits four share platforms. Each test builds a share
 * info with a platform builder, calls share, and reads the next started intent for its text, URL,
 * component and file URI. File URIs are opened through the content resolver so the bytes can be
 * compared. Callbacks go into events in call order.
 */
package com.fennolor.sharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Share through ZLThirdParty as ThirdSDKUtils drives it: the share info's builder, then
 * ZLThirdParty.share, which reaches the platform app with a content URI of the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ZLThirdPartyShareTest {

    /**
     * Tests compare the whole list, so an extra or missing callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final ZLThirdSDKShareCallback callback = new ZLThirdSDKShareCallback() {
        @Override
        public void onSuccess(String msg) {
            events.add("ok");
        }

        @Override
        public void onFailed(String msg) {
            events.add("failed " + msg);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only these four types are inited; the last test relies on a platform outside this set
        // being refused.
        for (int type : new int[]{1004, 1006, 1012, 1014}) {
            ZLThirdParty.getInstance().init(activity, type, new ZLThirdSDKInitCallBack() {
                @Override
                public void onSuccess(String msg) {
                }

                @Override
                public void onFailed(String msg) {
                }
            });
        }
    }

    /** Installs a platform app, with its share activity when it has one. */
    public static void install(Activity activity, String packageName, String activityName) {
        // A bare PackageInfo makes the app count as installed. A component is added only where the
        // share code starts a named activity in that package, as it does for LINE and VK.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
        if (activityName != null) {
            shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName(packageName, activityName));
        }
    }

    private File file(String name, byte[] data) throws Exception {
        // Written to the cache directory. The URIs these shares produce use the medias path and
        // read back the same bytes, so the share code works from a copy.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2x2 bitmap compressed to PNG gives real image bytes for the share code to handle.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private byte[] read(Uri uri) throws Exception {
        // Opens the URI through the content resolver, as a receiving app would, so a wrong path
        // mapping in the provider fails here.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        }
    }

    private Intent started() {
        // Returns null once no further started activity is queued, which the missing-app test
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookSharesLinkImageAndVideo() throws Exception {
        install(activity, "com.facebook.katana", null);
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKFacebookShareInfo.Builder()
                .setContentType(3000).setTargetUrl("https://example.com/game").create(), callback);
        // Type 3000 shares a link; the success callback has fired before share returns, and the
        // URL travels as EXTRA_TEXT.
        assertEquals("ok", events.get(0));
        assertEquals("https://example.com/game", started().getStringExtra(Intent.EXTRA_TEXT));

        // Stored in filesDir, which the provider exposes under files/, so the URI keeps the file
        // name without copying.
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png());
        }
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKFacebookShareInfo.Builder().setActivityContent(activity)
                .setContentType(3002).setImageuri(image.getPath()).create(), callback);
        Intent sent = started();
        Uri uri = sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content://com.zalmemex.eu.dr.gp.fileprovider/files/shot.png", uri.toString());
        // The receiving app can read the content URI only with this grant flag on the intent.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        File video = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{1, 2, 3});
        }
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKFacebookShareInfo.Builder().setActivityContent(activity)
                .setContentType(3004).setVideoLocalUri(video.getPath()).create(), callback);
        uri = started().<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        // Type 3004 shares a local video; reading its URI back returns the three bytes written.
        assertArrayEquals(new byte[]{1, 2, 3}, read(uri));
        assertEquals("[ok, ok, ok]", events.toString());
    }

    @Test
    public void lineSharesTextAsLinkAndImageAsCopiedFile() throws Exception {
        install(activity, "jp.naver.line.android", "com.linecorp.line.share.common.view.FullPickerLaunchActivity");
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKLineShareInfo.Builder().setContext(activity)
                .setText("a b&c").create(), callback);
        // A text-only LINE share opens a URL with the text form-encoded, so the space becomes +
        // and & becomes %26.
        assertEquals("https://line.me/R/share?text=a+b%26c", started().getDataString());

        byte[] data = png();
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKLineShareInfo.Builder().setContext(activity)
                .setContentType(3002).setImagePath(file("pic.png", data).getPath()).create(), callback);
        Intent sent = started();
        // The image share targets LINE's picker activity by name, which is why install added that
        // component.
        assertEquals("com.linecorp.line.share.common.view.FullPickerLaunchActivity", sent.getComponent().getClassName());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.zalmemex.eu.dr.gp.fileprovider/medias/pic.png", uri.toString());
        assertArrayEquals(data, read(uri));
        assertEquals("[ok, ok]", events.toString());
    }

    @Test
    public void twitterOpensTheComposerWithTextAndImage() throws Exception {
        install(activity, "com.twitter.android", null);
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity)
                .setContentType(3008).setText("play").setImagePath(file("tw.png", png()).getPath()).create(), callback);
        // Type 3008 sends the text and the image in one intent pinned to the Twitter package.
        Intent sent = started();
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("play", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.zalmemex.eu.dr.gp.fileprovider/medias/tw.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("[ok]", events.toString());
    }

    @Test
    public void vkSharesTextAndImageToItsSharingActivity() throws Exception {
        install(activity, "com.vkontakte.android", "com.vkontakte.android.sharing.SharingExternalActivity");
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKVKShareInfo.Builder().setContext(activity)
                .setText("hello").create(), callback);
        // The text goes as EXTRA_TEXT to the sharing activity installed above.
        assertEquals("hello", started().getStringExtra(Intent.EXTRA_TEXT));
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKVKShareInfo.Builder().setContext(activity)
                .setContentType(3002).setImagePath(file("vk.png", png()).getPath()).create(), callback);
        assertEquals("content://com.zalmemex.eu.dr.gp.fileprovider/medias/vk.png", started().getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("[ok, ok]", events.toString());
    }

    @Test
    public void missingAppIsReportedAsNotInstalled() {
        // No app is installed in this test, so each platform fails with its own not-installed
        // message.
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKFacebookShareInfo.Builder()
                .setContentType(3000).setTargetUrl("https://example.com").create(), callback);
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKLineShareInfo.Builder().setContext(activity)
                .setText("x").create(), callback);
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity)
                .setText("x").create(), callback);
        assertEquals("[failed facebook app not installed, failed line app not installed, failed twitter app not installed]",
                events.toString());
        // None of the three calls started an intent.
        assertNull(started());
    }

    @Test
    public void eachPlatformTakesOnlyItsShareTypes() {
        install(activity, "com.twitter.android", null);
        // Facebook builds link, image and video only; Twitter refuses what it has no composer for.
        assertNull(new ZLThirdSDKFacebookShareInfo.Builder().setContentType(3005).setDescription("x").create());
        // Twitter's builder has nothing for 3001, and share reports it as an empty builder.
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKTwitterShareInfo.Builder().setContext(activity)
                .setContentType(3001).setText("x").create(), callback);
        // A platform with no share SDK is refused by ZLThirdParty.
        ZLThirdParty.getInstance().share(activity, new ZLThirdSDKShareInfo() {
            @Override
            public int getPlatform() {
                return ZLThirdSDKConstant.PLATFORM_TYPE_QQ;
            }

            @Override
            public int getType() {
                return 0;
            }
        }, callback);
        assertEquals("[failed twitter share builder is empty, failed third party unsupported type or type not init]",
                events.toString());
    }
}
