// Stand-in for Play Games v2 (com.google.android.gms.games): no Play Games service here. The stand-in
// player and server auth code are what a test sets; with none set, sign-in is refused.
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames {
    static Player standInPlayer;
    static String standInAuthCode;
    static boolean signedIn;

    public static void setStandInPlayer(Player player, String serverAuthCode) {
        standInPlayer = player;
        standInAuthCode = serverAuthCode;
        signedIn = false;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }
}
