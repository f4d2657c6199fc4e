// Stand-in for Play Asset Delivery's AssetPackManager (Google Play service, can't be had here).
// It knows only the packs a test sets: none set means no packs, so no location and no states.
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetPackManager {

    private final Map<String, AssetPackState> states = new HashMap<>();
    private final Map<String, AssetPackLocation> locations = new HashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private Exception error;
    private int confirmationResult = Activity.RESULT_OK;

    AssetPackManager() {
    }

    /** For tests: sets a pack's state, and its location when it has one (null: none yet). */
    public synchronized void setPack(AssetPackState state, AssetPackLocation location) {
        states.put(state.name(), state);
        if (location != null) {
            locations.put(state.name(), location);
        } else {
            locations.remove(state.name());
        }
    }

    /** For tests: makes the next state queries and fetches fail with this exception (null: none). */
    public synchronized void setError(Exception error) {
        this.error = error;
    }

    /** For tests: what the cellular-data confirmation dialog answers. */
    public synchronized void setConfirmationResult(int resultCode) {
        confirmationResult = resultCode;
    }

    /** For tests: forgets every pack, error and listener. */
    public synchronized void reset() {
        states.clear();
        locations.clear();
        listeners.clear();
        error = null;
        confirmationResult = Activity.RESULT_OK;
    }

    /** For tests: a download step; the pack's new state reaches every registered listener. */
    public void update(AssetPackState state, AssetPackLocation location) {
        List<AssetPackStateUpdateListener> current;
        synchronized (this) {
            setPack(state, location);
            current = new ArrayList<>(listeners);
        }
        for (AssetPackStateUpdateListener listener : current) {
            listener.onStateUpdate(state);
        }
    }

    public synchronized AssetPackLocation getPackLocation(String packName) {
        return locations.get(packName);
    }

    public synchronized Task<AssetPackStates> getPackStates(List<String> packNames) {
        if (error != null) {
            return Tasks.forException(error);
        }
        Map<String, AssetPackState> found = new HashMap<>();
        for (String name : packNames) {
            AssetPackState state = states.get(name);
            if (state != null) {
                found.put(name, state);
            }
        }
        return Tasks.forResult(new AssetPackStates(found));
    }

    public Task<AssetPackStates> fetch(List<String> packNames) {
        // Starts no download, unlike Play Asset Delivery; it only returns the states already set.
        return getPackStates(packNames);
    }

    public synchronized void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public synchronized void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public synchronized Task<Integer> showConfirmationDialog(Activity activity) {
        // Shows no dialog; the set result comes back at once.
        return Tasks.forResult(confirmationResult);
    }
}
