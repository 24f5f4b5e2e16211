/*
 * Example host, a stand-in for the Unity game's activity (Unity itself is not served here): it
 * shows the game's player view, initialises the SDK against the platform server stand-in and
 * forwards each lifecycle call, new intent, activity result and permission result to Xinyd, as a
 * game does. Unity's calls into the SDK go to Xinyd.unityCallSdk / getSdkResult.
 * Launch extras: "game_id" (default 127) and "mode" (default abroad_always_show).
 */
package com.bravalio.platform.android.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;
import com.zentafen.hollywood.UnityPlayerWrapper;

public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        setContentView(new UnityPlayerWrapper(this));

        Intent intent = getIntent();
        int gameId = intent.getIntExtra("game_id", Xinyd.GameID.GRANDMAFIA);
        String mode = intent.hasExtra("mode") ? intent.getStringExtra("mode") : Xinyd.Mode.MODE_ABROAD_ALWAYS_SHOW;
        // By position: activity, game id, language, platform, platform domain, client id, client
        // secret, debug mode, login mode, package name, resource package name.
        Xinyd.init(this, gameId, Xinyd.Language.LANG_US, Xinyd.Platform.GAME168,
                PlatformServer.start().getDomain(), "example-client", "example-secret", true, mode,
                getPackageName(), getPackageName());
        Xinyd.xinydOnCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Xinyd.xinydOnStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Xinyd.xinydOnRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Xinyd.xinydOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Xinyd.xinydOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Xinyd.xinydOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Xinyd.xinydOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Xinyd.xinydOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Xinyd.xinydOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
