// Stand-in for Play Games' Achievement: one achievement of the player and its progress.
package com.google.android.gms.games.achievement;

import android.net.Uri;

public class Achievement {

    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    private final long xpValue;
    private int state = STATE_REVEALED;
    private int currentSteps;
    private long lastUpdatedTimestamp;

    public Achievement(String achievementId, String name, String description, int type, int totalSteps, long xpValue) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.xpValue = xpValue;
    }

    public void unlock() {
        state = STATE_UNLOCKED;
        currentSteps = totalSteps;
        lastUpdatedTimestamp = System.currentTimeMillis();
    }

    public boolean increment(int steps) {
        currentSteps = Math.min(totalSteps, currentSteps + steps);
        lastUpdatedTimestamp = System.currentTimeMillis();
        if (currentSteps >= totalSteps) {
            state = STATE_UNLOCKED;
        }
        return state == STATE_UNLOCKED;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public String getFormattedCurrentSteps() {
        return String.valueOf(currentSteps);
    }

    public String getFormattedTotalSteps() {
        return String.valueOf(totalSteps);
    }

    /**
     * Always null here; Play Games gives the revealed image's URI when there is one.
     */
    public Uri getRevealedImageUri() {
        return null;
    }

    /**
     * Always null here; Play Games gives the unlocked image's URI when there is one.
     */
    public Uri getUnlockedImageUri() {
        return null;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public long getXpValue() {
        return xpValue;
    }
}
