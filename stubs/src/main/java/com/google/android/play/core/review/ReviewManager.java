// Stand-in for Play In-App Review (a Play Store service): no review dialog; each launched flow is
// counted in `flowsLaunched` for tests, and a review info is used by one flow only.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class ReviewManager {

    public static int flowsLaunched;
    private static final Set<ReviewInfo> used = new HashSet<>();

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null || !used.add(reviewInfo)) {
            return Tasks.forException(new IllegalStateException("ReviewInfo is missing or already used"));
        }
        flowsLaunched++;
        return Tasks.forResult(null);
    }
}
