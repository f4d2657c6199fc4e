// Stand-in for Play Games' AchievementBuffer: loaded achievements, unusable after release().
package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {

    private List<Achievement> items;

    public AchievementBuffer(List<Achievement> items) {
        this.items = items;
    }

    @Override
    public Iterator<Achievement> iterator() {
        return items.iterator();
    }

    public void release() {
        items = null;
    }
}
