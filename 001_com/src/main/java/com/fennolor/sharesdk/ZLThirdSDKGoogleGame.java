/*
 * Signs a player into Google Play Games and reports a server auth code and player id through a
 * login callback. init initializes the Play Games SDK and stores the client id. login checks for
 * an existing authentication and falls back to interactive sign-in. getToken then fetches the
 * current player and requests server-side access with that client id. A static flag,
 * isNeedCallback, is shared by every result path and by the timeout handler: each report first
 * checks and clears it, so only the first outcome of a login reaches the callback and later ones
 * only log.
 */
package com.fennolor.sharesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ZLThirdSDKGoogleGame extends ZLThirdSDKBase
{
    /**
     * 30 * 1000 ms, so the timeout handler fails a pending login after 30 seconds.
     */
    private static final int waitTime = 30*1000;
    private static final String TAG = "ZLThirdSDKGoogleGame";
    /**
     * Set when a login starts and cleared by whichever outcome reports first; being static, it is
     * shared by all instances, so a login on any instance is ignored while another is pending.
     */
    private static boolean isNeedCallback = false;
    /**
     * Static so that a new login can discard the message still queued by the previous login's
     * timeout.
     */
    private static ZLThirdGoogleGameHandler timeoutHandler = null;
    /**
     * Sent to requestServerSideAccess in getToken; it stays empty if login runs before init.
     */
    private String mWebClientId = "";
    private boolean isInit=false;

    @Override
    public boolean isInitted() {
        return this.isInit;
    }

    @Override
    public void init(@NonNull Activity activity, String clientId, String extInfo, @NonNull ZLThirdSDKInitCallBack callback) {
        super.init(activity,clientId,extInfo, callback);

        Log.d(TAG, "Google Game player init start");
        this.mWebClientId = clientId;
        try{
            // isInit becomes true only if initialize returns normally; any Throwable leaves it
            // false and reports the exception message instead.
            PlayGamesSdk.initialize(activity);
            this.isInit=true;
            callback.onSuccess("googleplaygames init success");
        }
        catch (Throwable e)
        {
            callback.onFailed("googleplaygames init failed, "+e.getMessage());
        }
    }

    public  static String  getVersion(@NonNull Context context) {
        // Resolves the string resource named play_games_sdk_version in the app's own package at
        // runtime; if no such resource exists, getIdentifier yields 0 and getString throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier("play_games_sdk_version", "string", context.getPackageName()));
    }

    @Override
    public void logout(@NonNull Activity activity, @NonNull ZLThirdSDKLogoutCallback callback) {
        Log.d(TAG, "Google Game player logout start");
        // Reports success straight away without calling any Play Games sign-out API.
        callback.onSuccess("logout success");
    }

    @SuppressLint("LongLogTag")
    @Override
    public void login(@NonNull Activity activity, @NonNull ZLThirdSDKLoginCallback callback) {
        Log.d(TAG, "Google Game player login start");
        // The second caller's callback is never invoked; only the pending login will report.
        if(ZLThirdSDKGoogleGame.isNeedCallback){
            Log.d(TAG, "Google Game player repeat call login!");
            return;
        }
        ZLThirdSDKGoogleGame.isNeedCallback = true;
        try {
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(activity);
            // Fails the login if no result arrives within waitTime
            if (timeoutHandler != null) {
                // Without this, an older login's queued timeout could later fire with the older
                // callback.
                timeoutHandler.removeCallbacksAndMessages(null);
            }
            timeoutHandler = new ZLThirdGoogleGameHandler(callback);
            // The no-argument Handler constructor binds to the calling thread's Looper, so login
            // must run on a thread that has one, such as the main thread.
            timeoutHandler.sendEmptyMessageDelayed(0,waitTime);
            gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {

                @Override
                public void onComplete(@NonNull Task<AuthenticationResult> task) {
                    // An already authenticated player skips the sign-in UI and goes straight to
                    // fetching the player and auth code.
                    if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                        getToken(activity, gamesSignInClient, callback);
                    } else {
                        gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthenticationResult> task) {
                                // A failed sign-in task is treated as not authenticated.
                                boolean result=task.isSuccessful() && task.getResult().isAuthenticated();
                                ZLThirdLogUtil.logD("google play game sign in result: isAuthenticated "+ result);
                                if(result){
                                    getToken(activity, gamesSignInClient, callback);
                                }
                                else{
                                    if(ZLThirdSDKGoogleGame.isNeedCallback){
                                        ZLThirdSDKGoogleGame.isNeedCallback = false;
                                        callback.onFailed("isAuthenticated false");
                                    }
                                    else{
                                        Log.d(TAG, "login signIn is failed, empty");
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }catch (Throwable e){
            // Covers exceptions thrown while setting up the calls; a timeout already scheduled
            // will later find the flag cleared and only log.
            if(ZLThirdSDKGoogleGame.isNeedCallback){
                ZLThirdSDKGoogleGame.isNeedCallback = false;
                callback.onFailed("login failed, "+e.getMessage());
            }
            else{
                Log.d(TAG, "login is failed"+e.getMessage());
            }
        }
    }

    /**
     * Second stage of login: getCurrentPlayer supplies the player id, then requestServerSideAccess
     * supplies the auth code. Success reports onSuccess(authCode, playerId, "", ""). The timeout
     * message is not removed here, so it still fires later, finds the flag cleared and only logs.
     */
    private void getToken(@NonNull Activity activity, @NonNull GamesSignInClient gamesSignInClient, @NonNull ZLThirdSDKLoginCallback callback){
        PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(@NonNull Task<Player> task) {
                // A failed player lookup is reported as a login failure.
                if (!task.isSuccessful()) {
                    if(ZLThirdSDKGoogleGame.isNeedCallback){
                        ZLThirdSDKGoogleGame.isNeedCallback = false;
                        callback.onFailed("getCurrentPlayer failed");
                    }
                    else{
                        Log.d(TAG, "login getCurrentPlayer is failed, empty");
                    }
                    return;
                }
                String playerId = task.getResult().getPlayerId();
                ZLThirdLogUtil.logD("google play game playerId : " + playerId);
                // playerId is captured from the outer task and passed to the callback together
                // with the auth code.
                gamesSignInClient.requestServerSideAccess(mWebClientId, false).addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()){
                            String authCode = task.getResult();
                            if(ZLThirdSDKGoogleGame.isNeedCallback){
                                ZLThirdSDKGoogleGame.isNeedCallback = false;
                                callback.onSuccess(authCode,playerId,"","");
                            }
                            else{
                                Log.d(TAG, "login requestServerSideAccess is success, empty");
                            }
                        } else {
                            String errorMessage;
                            // Prefers the task's exception text; when the task carries no
                            // exception, a fixed message is used.
                            if (task.getException() != null) {
                                errorMessage = task.getException().toString();
                            } else {
                                errorMessage = "requestServerSideAccess login failed!";
                            }
                            if(ZLThirdSDKGoogleGame.isNeedCallback){
                                ZLThirdSDKGoogleGame.isNeedCallback = false;
                                callback.onFailed(errorMessage);
                            }
                            else{
                                Log.d(TAG, "login requestServerSideAccess is failed, empty");
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getType() {
        return 1018;
    }

    /**
     * Queued once per login, with the delay set by waitTime; it keeps the callback of the login
     * that scheduled it.
     */
    public static class ZLThirdGoogleGameHandler extends Handler {

        private final ZLThirdSDKLoginCallback loginCallback;

        public ZLThirdGoogleGameHandler(ZLThirdSDKLoginCallback loginCallback) {
            this.loginCallback = loginCallback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Fails the login only if no other path has reported yet; otherwise it only logs.
            if(ZLThirdSDKGoogleGame.isNeedCallback){
                ZLThirdSDKGoogleGame.isNeedCallback = false;
                this.loginCallback.onFailed("Network issue, access timeout");
            }
            else{
                Log.d(TAG, "login handleMessage is call, empty");
            }
        }
    }
}
