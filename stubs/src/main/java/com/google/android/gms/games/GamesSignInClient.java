// Stand-in for Play Games v2's GamesSignInClient (com.google.android.gms.games): signs in the stand-in
// player a test set, and hands back that player's server auth code.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    public Task<AuthenticationResult> signIn() {
        PlayGames.signedIn = PlayGamesSdk.initialized && PlayGames.standInPlayer != null;
        return Tasks.forResult(new AuthenticationResult(PlayGames.signedIn));
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!PlayGames.signedIn || PlayGames.standInAuthCode == null) {
            return Tasks.forException(new ApiException(4, "sign in required"));
        }
        return Tasks.forResult(PlayGames.standInAuthCode);
    }
}
