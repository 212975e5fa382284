/*
 * Sets the game id, ucode, secret and key before the base class's onCreate, then sets up the
 * platform for a landscape screen. It also registers what runs once the platform lets the game
 * start: the game activity is launched from the context passed back.
 */
package com.dalverex.dddmj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrelin.android.belrelin.gamesdk.BelreLinAppInfo;
import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;
import com.belrelin.android.belrelin.gamesdk.api.OnStartGameListener;
import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;

/**
 * The game's application: channel parameters, then the platform SDK, which starts the game once
 * the splash has checked the version.
 */
public class dddmjApplication extends BelreLinGameSdkApplication {

    @Override
    public void onCreate() {
        // AccountTest reads these back through getParamsMap, finds the ucode in the first request,
        // and gets "sign error" after swapping the game key.
        setGameID("YOUR_GAME_ID");
        setUCode("YOUR_UCODE");
        setGameSecret("YOUR_GAME_SECRET");
        setGameKey("YOUR_GAME_KEY");
        super.onCreate();

        BelreLinAppInfo appInfo = new BelreLinAppInfo();
        appInfo.setScreenOrientation(BelreLinConstants.SCREEN_LANDSCAPE);
        BelreLinCommplatform.getInstance(this).initSdk(appInfo);
        BelreLinCommplatform.getInstance(this).startGame(new OnStartGameListener() {
            @Override
            public void startGameCallBack(Context ctx) {
                ctx.startActivity(new Intent(ctx, dddmjActivity.class));
                // When that context is a page, it is finished so that back does not return to it.
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });
    }
}
