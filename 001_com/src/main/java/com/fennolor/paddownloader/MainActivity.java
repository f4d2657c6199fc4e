/*
 * Gate activity that makes sure the app's on-demand asset packs are present before handing off to
 * the activity named by its TARGET_ACTIVITY meta-data. onCreate reads the pack names from a
 * bundled XML asset and goes straight to startGame when there is no pack manager, when the
 * asset_main pack has no location or when the pack list is empty. Otherwise onStart queries the
 * pack states, and the result, posted to the UI thread, either starts the game or builds the
 * progress screen and calls fetchAssetPacks. Fetch progress arrives through a registered listener
 * that refreshes the shared byte counts and flags, and a one-second timer rechecks pack locations
 * until they all resolve. Static version counters let each callback drop results of requests that
 * a newer one has replaced, and onStop unregisters the listener and cancels any pending timer
 * task.
 */
package com.fennolor.paddownloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Also serves as the click handler for the single action button, whose meaning depends on
 * allPrepared, then allPaused, and otherwise shows a plain downloading notice.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private final String TAG = "FennolorPadDownloader";
    // Bumped on every request so that callbacks of stale tasks/listeners are ignored.
    private static long g_version = 0;
    /**
     * Separate counter for progress listeners: fetchAssetPacks bumps it and each listener captures
     * it, so updates from a listener created by an earlier fetch fail the check in
     * assetPackStateOnStateUpdate.
     */
    private static long g_fetch_version = 0;
    /**
     * Bytes per megabyte (1048576); byte counts are divided by it with integer division for the MB
     * label.
     */
    private final long MBConvert = 1024 * 1024;
    /**
     * Delay in milliseconds before a failed location check is retried.
     */
    private final long ValidateInterval = 1 * 1000;

    private AssetPackManager assetPackManager = null;

    /**
     * Pack names read from the XML asset, each prefixed with asset_; passed unchanged to
     * getPackStates and fetch.
     */
    private List<String> assetNames = null;
    /**
     * Latest state per pack name, replaced as a whole by updateState and patched one pack at a
     * time by updateSingleState.
     */
    private Map<String, AssetPackState> assetStates = null;
    /**
     * True only after every pack has a location from getPackLocation; it decides whether the
     * button starts the game.
     */
    boolean allPrepared = false;
    /**
     * True when every entry in assetStates reports COMPLETED.
     */
    private boolean allComplete = false;
    /**
     * True when at least one pack is waiting for Wi-Fi, canceled or failed; the button then
     * retries instead of waiting.
     */
    private boolean allPaused = false;
    private long totalByteSize = 0;
    private long downloadByteSize = 0;
    /**
     * Keeps a second cellular-data confirmation from being requested while one is pending; cleared
     * when its result arrives.
     */
    private boolean waitForWifiConfirmationShown = false;
    /**
     * Set when any pack reports WAITING_FOR_WIFI, so a retry shows the confirmation instead of
     * fetching again.
     */
    private boolean needAskWifi = false;
    /**
     * Guards initViews so the layout is inflated and the views are looked up once per instance.
     */
    private boolean initialized = false;

    private Button btn_action = null;
    private ProgressBar progress_download = null;
    private TextView text_progress = null;
    private TextView text_state = null;
    private ImageView ivBackground = null;
    /**
     * Tracks whether assetPackStateUpdateListener is registered so that onStop unregisters it
     * once.
     */
    private boolean listenerRegistered = false;
    /**
     * True from onCreate and onStart until onStop; most callbacks return early while it is false,
     * which also ends the validation retries.
     */
    private boolean isForeground = false;

    AssetPackStateUpdateListener assetPackStateUpdateListener = null;

    /**
     * Single background timer thread for delayed location checks; its tasks post their work back
     * to the UI thread.
     */
    private final Timer timer = new Timer();

    /**
     * The pending retry task, if any; replaced by validateAssetPacksLater and cancelled in onStop.
     */
    TimerTask validateTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature has to be requested before any content view is set; the layout is
        // only inflated later by initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Log.i(TAG, String.format("onCreate thread %d", Thread.currentThread().getId()));
        // Set before initialization because startGame, which initAssetPackManager may call,
        // returns without launching while the activity is not marked foreground.
        isForeground = true;
        // The pack names are loaded first because initAssetPackManager hands off to the game when
        // the list is empty.
        initNotInstallTimeAssetPackList();
        initAssetPackManager();
        initialized = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, String.format("OnStart thread %d", Thread.currentThread().getId()));

        isForeground = true;

        // assetPackManager stays null when initAssetPackManager has already handed off to the
        // game, so no state query is made then.
        if (assetPackManager != null) {
            // The listener was dropped in onStop; a new one is registered only if the state query
            // leads to fetchAssetPacks.
            listenerRegistered = false;
            tryInitPackStates();
        }

        Log.i(TAG, String.format("OnStart1 thread %d", Thread.currentThread().getId()));
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.i(TAG, String.format("onStop thread %d", Thread.currentThread().getId()));

        isForeground = false;

        // Dropping the listener stops progress updates while in the background; onStart queries
        // the states again and fetches again if packs are incomplete.
        if (assetPackManager != null) {
            if (listenerRegistered) {
                listenerRegistered = false;
                if (assetPackStateUpdateListener != null) {
                    assetPackManager.unregisterListener(assetPackStateUpdateListener);
                    assetPackStateUpdateListener = null;
                }
            }
        }

        // Cancelling the pending task ends the one-second polling; purge removes cancelled tasks
        // from the timer queue.
        if (validateTask != null) {
            validateTask.cancel();
            validateTask = null;
        }
        timer.purge();
    }

    /**
     * Logs the text and shows a short toast; it is skipped once the activity is finishing, and a
     * failing toast is only logged.
     */
    public void showToast(String str) {
        synchronized(this) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            Log.i(TAG, str);
            try {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            } catch(Throwable e) {
                Log.e(TAG, String.format("Toast %s", str), e);
            }
        }
    }

    /**
     * Hands off to the activity class named by this activity's TARGET_ACTIVITY meta-data,
     * forwarding the launching intent's extras, then finishes this one. It does nothing in the
     * background, while finishing or when there is no meta-data; an absent or unknown class name
     * ends in the logged error, leaving this screen up.
     */
    public void startGame() {
        synchronized(this) {
            if (!isForeground) {
                return;
            }
            if (isDestroyed() || isFinishing()) {
                return;
            }
            Log.i(TAG, String.format("startGame thread=%d", Thread.currentThread().getId()));
            try {
                ActivityInfo activityInfo = getPackageManager().getActivityInfo (getComponentName (),
                        PackageManager.GET_META_DATA);
                Bundle bundle = activityInfo.metaData;
                if (bundle != null) {
                    String targetActivity = bundle.getString("TARGET_ACTIVITY");
                    Class<?> us = Class.forName(targetActivity);
                    Intent intent = new Intent (MainActivity.this, us);
                    // Copies the extras of the intent that launched this activity, so the game
                    // receives them.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    finish();
                }
            } catch(Throwable e) {
                Log.e(TAG,"Start Game Error", e);
            }
        }
    }

    /**
     * Sets allPrepared by asking getPackLocation for each pack in assetStates; the first pack
     * without a location stops the scan, and a retry is scheduled one second later. Retries keep
     * coming through ValidateTimerTask until every location resolves or the activity leaves the
     * foreground, since the early return also skips scheduling.
     */
    public void validateAssetPacks() {
        synchronized(this) {
            if (!isForeground) {
                return;
            }
            // With no states yet, allPrepared is left as it was and nothing is rescheduled.
            if (assetStates == null) {
                return;
            }
            boolean _allPrepared = true;
            Iterator<AssetPackState> statesIt = assetStates.values().iterator();
            while (statesIt.hasNext()) {
                AssetPackState assetState = statesIt.next();
                AssetPackLocation assetLocation = assetPackManager.getPackLocation(assetState.name());
                if (assetLocation == null) {
                    _allPrepared = false;
                    Log.i(TAG, String.format("validateAssetPacks assetPackLoc=null, asset=%s, thread=%d", assetState.name(), Thread.currentThread().getId()));
                    break;
                }
            }
            allPrepared = _allPrepared;
            Log.i(TAG, String.format("validateAssetPacks allPrepared=%s, thread=%d", String.valueOf(allPrepared), Thread.currentThread().getId()));
            if (!allPrepared) {
                validateAssetPacksLater();
            }
        }
    }

    /**
     * Same location test as validateAssetPacks, but over the names from the XML asset, so it works
     * when no states were ever received; it makes one pass and never schedules a retry.
     */
    public void validateAssetPacksUsingLocationCheck() {
        synchronized(this) {
            if (!isForeground) {
                return;
            }
            boolean _allPrepared = true;
            Iterator<String> assetNameIt = assetNames.iterator();
            while (assetNameIt.hasNext()) {
                String assetName = assetNameIt.next();
                AssetPackLocation assetLocation = assetPackManager.getPackLocation(assetName);
                if (assetLocation == null) {
                    _allPrepared = false;
                    Log.i(TAG, String.format("validateAssetPacksUsingLocationCheck assetPackLoc=null, asset=%s, thread=%d", assetName, Thread.currentThread().getId()));
                    break;
                }
            }

            allPrepared = _allPrepared;
            Log.i(TAG, String.format("validateAssetPacksUsingLocationCheck allPrepared=%s, thread=%d", String.valueOf(allPrepared), Thread.currentThread().getId()));
        }
    }

    /**
     * Replaces any pending retry with a new one-shot task; a TimerTask can be scheduled only once,
     * so a fresh ValidateTimerTask is built each time. Timer.schedule throws IllegalStateException
     * for a cancelled timer or an already scheduled task, which is logged and drops that retry.
     */
    public void validateAssetPacksLater() {
        synchronized(this) {
            try {
                if (validateTask != null) {
                    validateTask.cancel();
                    timer.purge();
                }
                validateTask = new ValidateTimerTask(this);
                Log.i(TAG, String.format("validateAssetPacksLater ValidateInterval=%d, thread=%d", ValidateInterval, Thread.currentThread().getId()) );
                timer.schedule(validateTask, ValidateInterval);
            } catch(IllegalStateException e) {
                Log.e(TAG, "schecdule timer task error", e);
            }
        }
    }

    /**
     * Checks run in the same order as updateStateView's labels: prepared starts the game; paused
     * asks for cellular confirmation when a pack waits for Wi-Fi and otherwise fetches again;
     * anything else only shows a toast.
     */
    public void onClick(View v) {
        if(v.getId() == R.id.btn_action) {
            if (allPrepared) {
                showToast("StartGame");
                startGame();
            } else if (allPaused) {
                if (needAskWifi) {
                    showWifiConfirmationDialog();
                } else if (assetPackManager != null) {
                    showToast("Retry");
                    fetchAssetPacks();
                }
            } else {
                showToast("Downloading");
            }
        }
    }

    /**
     * Loads the pack list once; any error while reading or parsing leaves an empty list, which
     * makes initAssetPackManager skip downloading and start the game.
     */
    private void initNotInstallTimeAssetPackList()
    {
        synchronized(this)
        {
            if (assetNames == null)
            {
                try
                {
                    assetNames = loadNotInstallTimeAssetPacks();
                    Log.d("FennolorPadDownloader", "initNotInstallTimeAssetPackList: " + assetNames);
                }
                catch (Exception e)
                {
                    assetNames = new ArrayList<String>();
                    Log.e("FennolorPadDownloader", "init not install time asset pack list error", e);
                }
            }
        }
    }

    /**
     * Reads res_base/res_base_version.xml from the APK assets and returns the on-demand pack
     * names. Names come from azure_asset_pack_info elements that have both attributes and a
     * numeric asset_pack_type other than 0, each prefixed with asset_; for example, name ui with
     * type 2 yields asset_ui, while type 0 or abc is skipped.
     */
    private List<String> loadNotInstallTimeAssetPacks() throws IOException, ParserConfigurationException, SAXException
    {
        synchronized(this)
        {
            List<String> assetPacks = new ArrayList<String>();
            AssetManager assetManager = getResources().getAssets();
            // AssetManager.open throws IOException when the file is missing, so that case reaches
            // the caller's catch rather than the null check.
            InputStream inputStream = assetManager.open("res_base/res_base_version.xml");
            if (inputStream == null)
            {
                return assetPacks;
            }
            try
            {
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
                Document document = builder.parse(inputStream);
                // Any aab entry without flag "1" means no packs need to be fetched.
                NodeList aabNodeList = document.getElementsByTagName("azure_asset_pack_aab");
                int aabNodeListLength = aabNodeList.getLength();
                // With no aab elements at all, the check passes and the info elements are read.
                for (int idx = 0; idx < aabNodeListLength; idx++)
                {
                    Node aabNode = aabNodeList.item(idx);
                    if (aabNode.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element aabElement = (Element) aabNode;
                        String flag = aabElement.getAttribute("flag");
                        if (!flag.equals("1"))
                        {
                            return assetPacks;
                        }
                    }
                }
                NodeList nodeList = document.getElementsByTagName("azure_asset_pack_info");
                int itemsSize = nodeList.getLength();
                for (int i = 0; i < itemsSize; i++)
                {
                    Node node = nodeList.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE)
                    {
                        Element element = (Element) node;
                        String assetPackName = element.getAttribute("asset_pack_name");
                        String assetPackType = element.getAttribute("asset_pack_type");
                        // getAttribute returns an empty string for an absent attribute, so entries
                        // missing either attribute are dropped.
                        if (!assetPackName.isEmpty() && !assetPackType.isEmpty())
                        {
                            try
                            {
                                if (Integer.parseInt(assetPackType) == 0)
                                {
                                    continue;
                                }
                            }
                            catch (Exception e)
                            {
                                continue;
                            }
                            assetPacks.add("asset_" + assetPackName);
                        }
                    }
                }
            }
            finally
            {
                // Closed in finally, so the stream is released even when parsing throws.
                inputStream.close();
            }
            return assetPacks;
        }
    }

    /**
     * Creates the pack manager once and decides whether the download flow is needed at all. When
     * no manager is available, when asset_main has no location or when the pack list is empty, it
     * calls startGame and leaves assetPackManager null, so onStart then skips the state query.
     */
    private void initAssetPackManager() {
        synchronized(this) {
            Log.i(TAG, "initAssetPackManager");
            if (assetPackManager == null)
            {
                assetPackManager = AssetPackManagerFactory.getInstance(getApplicationContext());
                if (assetPackManager == null) {
                    startGame();
                    return;
                }

                AssetPackLocation assetPackLoc = assetPackManager.getPackLocation("asset_main");
                // A missing location for asset_main is handled the same way as having no manager.
                if (assetPackLoc == null) {
                    assetPackManager = null;
                    startGame();
                    return;
                }

                Log.w(TAG, "getPackLocation asset_main:" + assetPackLoc.assetsPath() + "," + assetPackLoc.path() + "," + assetPackLoc.packStorageMethod());

                if (assetNames == null || assetNames.isEmpty()) {
                    assetPackManager = null;
                    startGame();
                    return;
                }
            }
        }
    }

    /**
     * Starts an asynchronous state query for all listed packs. The completion listener captures
     * the g_version value current at this call and posts the result to the UI thread;
     * getAssetPackStatesTaskOnComplete drops it if another query or fetch has bumped the counter
     * since.
     */
    private void tryInitPackStates() {
        synchronized(this) {
            g_version++;
            Task<AssetPackStates> getAssetPackStatesTask = assetPackManager.getPackStates(assetNames);
            if (getAssetPackStatesTask != null) {
                getAssetPackStatesTask.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                        final MainActivity activity = MainActivity.this;
                        final long version = g_version;
                        @Override
                        public void onComplete(final Task<AssetPackStates> task) {
                            Log.i(TAG, String.format("getAssetPackStatesTaskOnCompleteListener thread %d", Thread.currentThread().getId()));
                            activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, String.format("runOnUiThread thread %d", Thread.currentThread().getId()));
                                        activity.getAssetPackStatesTaskOnComplete(task, version);
                                    }
                                });
                        }
                    });
            } else {
                Log.i(TAG, "tryInitPackStates getAssetPackStatesTask=null");
            }
        }
    }

    /**
     * Inflates the progress layout and binds the views once; a failing background image is only
     * logged. It also clears the static isFirst, so once the progress screen has been shown in
     * this process, a later all-complete result no longer starts the game by itself and the user
     * presses the button instead.
     */
    private void initViews() {
        synchronized(this) {
            if (!initialized) {
                isFirst = false;
                setContentView(R.layout.activity_main);
                try {
                    ivBackground = (ImageView)findViewById(R.id.iv_background);
                    ivBackground.setImageResource(R.drawable.paddownloader_background);
                } catch (Exception ex) {
                    Log.e(TAG, "set image resource of 'iv_background' failed", ex);
                }
                progress_download = (ProgressBar) findViewById(R.id.progress_download);
                text_progress = (TextView) findViewById(R.id.text_progress);
                text_state = (TextView) findViewById(R.id.text_state);
                btn_action = (Button) findViewById(R.id.btn_action);
                btn_action.setOnClickListener(this);
                initialized = true;
            }
        }
    }

    /**
     * Handles an APP_UNAVAILABLE error by checking pack locations directly: if every listed pack
     * already has one, the manager is dropped, the game starts and true tells the caller to stop.
     * The text must appear after the first character, since an index of 0 fails the
     * greater-than-zero test.
     */
    public boolean checkSpecialErrorMsg(String errMsg) {
        synchronized(this) {
            int result = errMsg.indexOf("APP_UNAVAILABLE");
            if (result > 0) {
                validateAssetPacksUsingLocationCheck();
                if (allPrepared == true) {
                    Log.i(TAG, String.format("onCreate allPrepared"));
                    assetPackManager = null;
                    startGame();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Static, so it survives across instances of this activity within the process; cleared by
     * initViews.
     */
    private static boolean isFirst = true;
    /**
     * Runs on the UI thread with the result of tryInitPackStates. A failed or null result shows
     * the progress screen and a retry/exit dialog. Otherwise the states decide between fetching
     * incomplete packs, starting the game when every pack is complete and located and isFirst
     * still holds, or showing the screen.
     */
    private void getAssetPackStatesTaskOnComplete(final Task<AssetPackStates> task, final long version) {
        synchronized(this) {
            if (g_version != version) {
                Log.w(TAG, String.format("getAssetPackStatesTaskOnComplete version mismatch, version=%d, g_version=%d", version, g_version));
                return;
            }
            if (!isForeground) {
                return;
            }
            AssetPackStates assetPackStates = null;
            try {
                assetPackStates = task.getResult();
            } catch (RuntimeExecutionException e) {
                Log.e(TAG, "get asset pack states task result error", e);
                if(checkSpecialErrorMsg(e.getMessage()))
                    return;
                // The views must exist before the size and state views are updated, since those
                // methods use the view fields directly.
                initViews();
                updateSizeView();
                updateStateView();
                showAlertDialogOnInitPackStatesFailed(e.getMessage());
                return;
            }
            if (assetPackStates == null) {
                Log.e(TAG, "get asset pack states task result error");
                initViews();
                updateSizeView();
                updateStateView();
                showAlertDialogOnInitPackStatesFailed(getResources().getString(R.string.pad_downloader_alert_dialog_message));
                return;
            }
            try {
                updateState(assetPackStates);
                // Fetching also covers packs that are pending or already downloading; progress
                // then arrives through the listener that fetchAssetPacks registers.
                if (!allComplete) {
                    Log.w(TAG, "allComplete: false");
                    initViews();
                    updateSizeView();
                    updateStateView();
                    fetchAssetPacks();
                } else {
                    // Completed packs may still lack a location; validateAssetPacks then schedules
                    // retries while the screen is shown.
                    validateAssetPacks();
                    if (allPrepared && isFirst) {
                        Log.i(TAG, "allPrepared: true");
                        startGame();
                    } else {
                        initViews();
                        updateSizeView();
                        updateStateView();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "asset pack states task on complete", e);
            }
        }
    }

    /**
     * Recomputes the totals and the three flags from every entry in assetStates. COMPLETED keeps
     * allComplete true; WAITING_FOR_WIFI sets paused and needAskWifi; CANCELED or FAILED sets
     * paused; any other status only clears allComplete. An empty map gives allComplete true and
     * zero sizes.
     */
    private void updateStateInternal() {
        synchronized(this) {
            long newTotalByteSize = 0;
            // Keeps the previous downloaded total to compare with the fresh sum below.
            long newDownloadByteSize = downloadByteSize;
            downloadByteSize = 0;
            boolean _allComplete = true;
            boolean _allPaused = false;
            boolean _needAskWifi = false;
            Iterator<AssetPackState> statesIt = assetStates.values().iterator();
            while (statesIt.hasNext()) {
                AssetPackState assetState = statesIt.next();
                Log.i(TAG, String.format("asset:%s state:%d", assetState.name(), assetState.status()));
                newTotalByteSize += assetState.totalBytesToDownload();
                downloadByteSize += assetState.bytesDownloaded();
                switch (assetState.status()) {
                    case AssetPackStatus.COMPLETED:
                        break;
                    case AssetPackStatus.WAITING_FOR_WIFI:
                        _allComplete = false;
                        _allPaused = true;
                        _needAskWifi = true;
                        break;
                    case AssetPackStatus.CANCELED:
                    case AssetPackStatus.FAILED:
                        _allComplete = false;
                        _allPaused = true;
                        break;
                    default:
                        _allComplete = false;
                        break;
                }
            }
            // Keep the shown download progress from going backwards.
            if (newDownloadByteSize > downloadByteSize) {
                // Example: a previous 52428800 bytes against a fresh sum of 41943040 keeps
                // 52428800, so the label stays at 50MB instead of dropping to 40MB; the total size
                // is always taken fresh.
                downloadByteSize = newDownloadByteSize;
            }
            allComplete = _allComplete;
            allPaused = _allPaused;
            needAskWifi = _needAskWifi;
            totalByteSize = newTotalByteSize;
            Log.i(TAG, String.format("Complete:%s, Paused:%s, %d/%d", String.valueOf(allComplete), String.valueOf(allPaused), downloadByteSize, newTotalByteSize));
        }
    }

    /**
     * Replaces the whole state map with the query result and recomputes; a null argument changes
     * nothing.
     */
    private void updateState(AssetPackStates assetPackStates) {
        synchronized(this) {
            if (assetPackStates != null) {
                assetStates = assetPackStates.packStates();
                updateStateInternal();
            }
        }
    }

    /**
     * Merges one listener update into the map by pack name and recomputes; updates are ignored
     * until a full state map exists.
     */
    private void updateSingleState(AssetPackState assetState) {
        synchronized(this) {
            if (assetStates == null || assetState == null) {
                return;
            }
            Log.i(TAG, String.format("asset: %s state: %d download %d/%d", assetState.name(), assetState.status(), assetState.bytesDownloaded(), assetState.totalBytesToDownload()));
            assetStates.put(assetState.name(), assetState);
            updateStateInternal();
        }
    }

    /**
     * Shows the base message plus the error text; Retry reruns the state query and Exit finishes
     * the activity. Used for both query and fetch failures, and skipped in the background or while
     * finishing.
     */
    private void showAlertDialogOnInitPackStatesFailed(String message) {
        synchronized(this) {
            if (!isForeground) {
                return;
            }
            if (isDestroyed() || isFinishing()) {
                return;
            }
            try {
                final MainActivity activity = MainActivity.this;
                new AlertDialog.Builder(this)
                        .setTitle(R.string.pad_downloader_alert_dialog_title)
                        .setMessage(getString(R.string.pad_downloader_alert_dialog_message) + "\n" + message)
                        .setNegativeButton(R.string.pad_downloader_alert_dialog_btn_retry, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showToast("RetryInitPackStates");
                                activity.tryInitPackStates();
                            }
                        })
                        .setPositiveButton(R.string.pad_downloader_alert_dialog_btn_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.exitApp();
                            }
                        })
                        .create().show();
            } catch (Throwable e) {
                Log.e(TAG, String.format("showAlertDialogOnInitPackStatesFailed %s", message), e);
            }
        }
    }

    /**
     * Sets the status label and button text; allPrepared takes precedence over allPaused, matching
     * the order in which onClick tests them.
     */
    final void updateStateView() {
        synchronized(this) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (allPrepared) {
                text_state.setText(R.string.pad_downloader_complete);
                btn_action.setText(R.string.pad_downloader_startgame);
            } else if (allPaused) {
                text_state.setText(R.string.pad_downloader_pause);
                btn_action.setText(R.string.pad_downloader_retry);
            } else {
                text_state.setText(R.string.pad_downloader_downloading);
                btn_action.setText(R.string.pad_downloader_wait);
            }
        }
    }

    /**
     * The percentage is computed in double and truncated: 31457280 of 125829120 bytes gives 25.
     * The label uses whole megabytes, so 1572864 bytes shows as 1MB. A zero downloaded or total
     * count shows 0 without dividing.
     */
    private void updateSizeView() {
        synchronized(this) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (downloadByteSize != 0 && totalByteSize != 0) {
                progress_download.setProgress((int) ((double) downloadByteSize / totalByteSize * 100));
            } else {
                progress_download.setProgress(0);
            }
            text_progress.setText(String.format("%dMB/%dMB", downloadByteSize / MBConvert, totalByteSize / MBConvert));
        }
    }

    private void exitApp() {
        synchronized(this) {
            finish();
        }
    }

    /**
     * Handles the cellular-data confirmation result on the UI thread. The pending flag is cleared
     * first, even in the background, so a new dialog can be requested later; acceptance starts the
     * fetch again and denial only shows a toast.
     */
    private void showConfirmationDialogOnSuccess(Integer resultCode) {
        synchronized(this) {
            waitForWifiConfirmationShown = false;
            if (!isForeground) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "Cellular Data Confirmation dialog has been accepted.");
                if (assetPackManager != null) {
                    fetchAssetPacks();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "Confirmation dialog has been denied by the user.");
                showToast("Please Connect to Wifi to begin app files to download");
            }
        }
    }

    /**
     * Asks the pack manager to show its cellular-data confirmation and posts the result to the UI
     * thread. The flag set after the request keeps repeated WAITING_FOR_WIFI updates from opening
     * the dialog again until the result arrives.
     */
    private void showWifiConfirmationDialog() {
        synchronized(this) {
            if (assetPackManager == null) {
                return;
            }
            if (!isForeground) {
                return;
            }
            if (isDestroyed() || isFinishing()) {
                return;
            }
            if (!waitForWifiConfirmationShown) {
                assetPackManager.showConfirmationDialog(MainActivity.this)
                        .addOnSuccessListener(new OnSuccessListener<Integer>() {
                            final MainActivity activity = MainActivity.this;
                            @Override
                            public void onSuccess(final Integer resultCode) {
                                Log.i(TAG, String.format("showCellularDataConfirmation thread %d", Thread.currentThread().getId()));
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.showConfirmationDialogOnSuccess(resultCode);
                                    }
                                });
                            }
                        });
                waitForWifiConfirmationShown = true;
            }
        }
    }

    /**
     * Acts only on failure: it unregisters the progress listener and shows the retry/exit dialog.
     * A successful result is not used here, because progress and completion arrive through
     * assetPackStateOnStateUpdate.
     */
    private void fetchAssetPackStatesTaskOnComplete(final Task<AssetPackStates> task, final long version) {
        synchronized(this) {
            if (g_version != version) {
                return;
            }
            if (!isForeground) {
                return;
            }
            AssetPackStates assetPackStates = null;
            try {
                assetPackStates = task.getResult();
            } catch (RuntimeExecutionException e) {
                Log.e(TAG, "fetch asset pack states task result error", e);
                listenerRegistered = false;
                if (assetPackStateUpdateListener != null) {
                    assetPackManager.unregisterListener(assetPackStateUpdateListener);
                    assetPackStateUpdateListener = null;
                }
                showAlertDialogOnInitPackStatesFailed(e.getMessage());
                return;
            }
            if (assetPackStates == null) {
                Log.e(TAG, "fetch asset pack states task result error");
                listenerRegistered = false;
                if (assetPackStateUpdateListener != null) {
                    assetPackManager.unregisterListener(assetPackStateUpdateListener);
                    assetPackStateUpdateListener = null;
                }
                showAlertDialogOnInitPackStatesFailed(getResources().getString(R.string.pad_downloader_alert_dialog_message));
                return;
            }
        }
    }

    /**
     * Applies one listener update on the UI thread: merges it, checks locations once every pack is
     * complete, refreshes both views and asks for cellular confirmation when a pack waits for
     * Wi-Fi.
     */
    private void assetPackStateOnStateUpdate(AssetPackState assetPackState, long version) {
        synchronized(this) {
            if (g_fetch_version != version) {
                Log.w(TAG, String.format("assetPackStateOnStateUpdate version mismatch version:%d g_fetch_version:%d", version, g_fetch_version));
                return;
            }
            if (!isForeground) {
                return;
            }
            updateSingleState(assetPackState);
            if (allComplete) {
                validateAssetPacks();
            }
            updateSizeView();
            updateStateView();
            if (allPaused && needAskWifi) {
                showWifiConfirmationDialog();
            }
        }
    }

    /**
     * Registers a new progress listener, then requests the download of every listed pack.
     * g_fetch_version tags the listener and g_version tags the fetch result, so a state query from
     * tryInitPackStates that is still in flight also becomes stale. Because the listener is
     * registered before fetch is called, updates that the fetch produces can reach it from the
     * start.
     */
    private void fetchAssetPacks() {
        synchronized(this) {
            g_fetch_version++;
            assetPackStateUpdateListener = new AssetPackStateUpdateListener() {
                    final MainActivity activity = MainActivity.this;
                    final long version = g_fetch_version;
                    @Override
                    public void onStateUpdate(final AssetPackState assetState) {
                        Log.i(TAG, String.format("assetPackStateUpdateListener thread %d", Thread.currentThread().getId()));
                        activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.assetPackStateOnStateUpdate(assetState, version);
                                }
                            });
                    }
                };
            listenerRegistered = true;
            assetPackManager.registerListener(assetPackStateUpdateListener);
            g_version++;
            Task<AssetPackStates> fetchAssetPackStatesTask = assetPackManager.fetch(assetNames);
            if (fetchAssetPackStatesTask != null) {
                fetchAssetPackStatesTask.addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
                        final MainActivity activity = MainActivity.this;
                        final long version = g_version;
                        @Override
                        public void onComplete(final Task<AssetPackStates> task) {
                            Log.i(TAG, String.format("fetchAssetPackStatesTaskOnCompleteListener thread %d", Thread.currentThread().getId()));
                            activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.fetchAssetPackStatesTaskOnComplete(task, version);
                                    }
                                });
                        }
                    });
            }
        }
    }
}
