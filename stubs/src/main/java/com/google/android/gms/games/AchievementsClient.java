// Stand-in for Play Games' achievements client (part of a sign-in service; PlayGames.getAchievementsClient
// hands it out). No server: `achievements` stands for the player's achievements as the server keeps
// them (a test defines them); unlock and increment change them as the server would.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {

    public static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    public Task<Void> unlockImmediate(String id) {
        Achievement achievement = achievements.get(id);
        if (achievement == null) {
            return Tasks.forException(new IllegalArgumentException("Unknown achievement " + id));
        }
        achievement.unlock();
        return Tasks.forResult(null);
    }

    /** Answers whether the achievement is unlocked now. */
    public Task<Boolean> incrementImmediate(String id, int numSteps) {
        Achievement achievement = achievements.get(id);
        if (achievement == null || achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            return Tasks.forException(new IllegalArgumentException("Not an incremental achievement " + id));
        }
        return Tasks.forResult(achievement.increment(numSteps));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }

    /**
     * forceReload is ignored: every load reads the map now, unlike Google's, which may answer from
     * a cache.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
    }
}
