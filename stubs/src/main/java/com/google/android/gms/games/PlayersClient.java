// Stand-in for Play Games v2's PlayersClient (com.google.android.gms.games): the signed-in player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        if (!PlayGames.signedIn || PlayGames.standInPlayer == null) {
            return Tasks.forException(new ApiException(4, "sign in required"));
        }
        return Tasks.forResult(PlayGames.standInPlayer);
    }
}
