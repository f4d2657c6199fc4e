/*
 * Robolectric tests for MainActivity, the screen that waits for Play asset packs and then starts
 * GameActivity, using the AssetPackManager from AssetPackManagerFactory whose packs, errors and
 * confirmation result the tests set. setUp clears the manager and registers asset_main as
 * completed; each test then sets asset_extra to some status, opens the screen, and pushes changes
 * with update() followed by idling the main looper so they reach the views. The tests cover
 * starting the game at once, progress display, retry after failure, the cellular-data confirmation
 * while waiting for Wi-Fi, and an error alert offering exit or retry.
 */
package com.fennolor.paddownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrivel.ue4.GameActivity;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Progress text shows whole megabytes, for example "30MB/120MB".
     */
    private static final long MB = 1024 * 1024;
    /**
     * Completed packs get this location; passing null instead leaves a pack without a location.
     */
    private static final AssetPackLocation LOCATION = new AssetPackLocation(0, "/packs", "/packs/assets");

    private AssetPackManager packs;

    @Before
    public void setUp() {
        packs = AssetPackManagerFactory.getInstance(RuntimeEnvironment.getApplication());
        packs.reset();
        // asset_main is complete in every test unless the manager is reset again, so tests only
        // vary asset_extra.
        packs.setPack(new AssetPackState("asset_main", AssetPackStatus.COMPLETED, 0, 0), LOCATION);
    }

    private MainActivity open() {
        // Idling after setup lets the result of the pack-state query reach the screen before any
        // assertion.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void noPacksStartsTheGameAndFinishes() {
        // A second reset removes asset_main too, so with no packs at all the screen starts the
        // game and finishes.
        packs.reset();
        MainActivity activity = open();
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completePacksWithLocationsStartTheGameOnFirstOpen() throws Exception {
        // Another test's screen may have cleared the process-wide first-open flag.
        Field isFirst = MainActivity.class.getDeclaredField("isFirst");
        isFirst.setAccessible(true);
        isFirst.set(null, true);
        // Both packs are now complete and have locations, which on the first open is enough to
        // start the game.
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.COMPLETED, 10 * MB, 10 * MB), LOCATION);
        MainActivity activity = open();
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pendingPackShowsProgressUntilItCompletes() {
        // 30 of 120 MB gives progress 25, so the bar runs from 0 to 100 as downloaded over total.
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.DOWNLOADING, 30 * MB, 120 * MB), null);
        MainActivity activity = open();

        assertEquals(string(R.string.pad_downloader_downloading), text(activity, R.id.text_state));
        assertEquals(string(R.string.pad_downloader_wait), text(activity, R.id.btn_action));
        assertEquals("30MB/120MB", text(activity, R.id.text_progress));
        assertEquals(25, ((ProgressBar) activity.findViewById(R.id.progress_download)).getProgress());

        // While a download runs, the action button only shows a "Downloading" toast.
        activity.findViewById(R.id.btn_action).performClick();
        assertEquals("Downloading", ShadowToast.getTextOfLatestToast());

        // Completion, once the looper idles, changes the state to complete, the button to start
        // game and the text to the full size.
        packs.update(new AssetPackState("asset_extra", AssetPackStatus.COMPLETED, 120 * MB, 120 * MB), LOCATION);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.pad_downloader_complete), text(activity, R.id.text_state));
        assertEquals(string(R.string.pad_downloader_startgame), text(activity, R.id.btn_action));
        assertEquals("120MB/120MB", text(activity, R.id.text_progress));
    }

    @Test
    public void failedPackOffersRetryThatFetchesAgain() {
        // A failed pack shows the pause state text with a retry button.
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.FAILED, MB, 10 * MB), null);
        MainActivity activity = open();

        assertEquals(string(R.string.pad_downloader_pause), text(activity, R.id.text_state));
        Button retry = activity.findViewById(R.id.btn_action);
        assertEquals(string(R.string.pad_downloader_retry), retry.getText().toString());

        // The retry's fetch sees the state set here, so setPack must come before the click.
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.DOWNLOADING, 2 * MB, 10 * MB), null);
        retry.performClick();
        assertEquals("Retry", ShadowToast.getTextOfLatestToast());
        // Updates keep reaching the screen after a retry.
        packs.update(new AssetPackState("asset_extra", AssetPackStatus.DOWNLOADING, 3 * MB, 10 * MB), null);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.pad_downloader_downloading), text(activity, R.id.text_state));
        assertEquals("3MB/10MB", text(activity, R.id.text_progress));
    }

    @Test
    public void waitingForWifiAsksForCellularDataAndReportsRefusal() {
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.PENDING, 0, 10 * MB), null);
        // The confirmation will be refused, which the screen reports with the Wi-Fi toast.
        packs.setConfirmationResult(Activity.RESULT_CANCELED);
        MainActivity activity = open();

        packs.update(new AssetPackState("asset_extra", AssetPackStatus.WAITING_FOR_WIFI, 0, 10 * MB), null);
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.pad_downloader_pause), text(activity, R.id.text_state));
        assertEquals("Please Connect to Wifi to begin app files to download", ShadowToast.getTextOfLatestToast());

        // The download resumes, then waits for Wi-Fi again on the same screen: the confirmation is asked again.
        packs.update(new AssetPackState("asset_extra", AssetPackStatus.DOWNLOADING, MB, 10 * MB), null);
        ShadowLooper.idleMainLooper();
        int toasts = ShadowToast.shownToastCount();
        packs.update(new AssetPackState("asset_extra", AssetPackStatus.WAITING_FOR_WIFI, MB, 10 * MB), null);
        ShadowLooper.idleMainLooper();
        // Exactly one new toast shows that the confirmation is asked again, not remembered as
        // refused.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please Connect to Wifi to begin app files to download", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateQueryErrorShowsAlertWithRetryAndExit() {
        // Every state query now fails with this exception, whose message the alert shows after its
        // own text and a newline.
        packs.setError(new RuntimeException("network down"));
        MainActivity leaving = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.pad_downloader_alert_dialog_title), shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.startsWith(string(R.string.pad_downloader_alert_dialog_message) + "\n"));
        assertTrue(message.endsWith("network down"));
        // The positive button exits, so the screen finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(leaving.isFinishing());

        // This second screen opens while the error is still set, so it shows its own alert; the
        // error is cleared before its retry.
        MainActivity retrying = open();
        packs.setError(null);
        packs.setPack(new AssetPackState("asset_extra", AssetPackStatus.DOWNLOADING, 0, 10 * MB), null);
        // The negative button retries the query, which now finds asset_extra downloading, and the
        // screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(retrying.isFinishing());
        assertEquals(string(R.string.pad_downloader_downloading), text(retrying, R.id.text_state));
    }
}
