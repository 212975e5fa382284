/*
 * Holds a process-wide reference to the running Application and a static map of four game
 * parameters: game_id, game_secret, ucode and game_key. onCreate starts a worker thread that reads
 * the installed APK's zip comment, Base64-decodes it, passes the text through MDCommonUtil.encrypt
 * and parses the result as JSON to fill the map. When the comment is empty, the worker instead
 * copies the values handed to the setters and sets a flag so that later setter calls write into
 * the map as well. getParamsMap blocks until the worker finishes. The flag and the map are shared
 * between caller threads and the worker under the map's lock.
 */
package com.belrelin.android.belrelin.gamesdk;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import com.belrelin.android.belrelin.gamesdk.util.MDCommonUtil;
import com.belrelin.android.belrelin.gamesdk.util.MDLogger;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BelreLinGameSdkApplication extends Application {
    /**
     * Null until onCreate has run.
     */
    private static BelreLinGameSdkApplication application;
    /**
     * Returned by reference from getParamsMap, so callers see and share the same instance.
     */
    private static HashMap<String,String>paramsMap = new HashMap<String, String>();
    private static WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Kept so the worker can copy setter values given before it reaches the empty-comment branch.
     */
    private String pre_GameID,pre_Ucode,pre_GameSecret,pre_GameKey;
    /**
     * The thread that fills paramsMap; getParamsMap waits for it.
     */
    private static Thread paramsThread;
    /**
     * Set under paramsMap's lock once the map is filled from the setters, so later setters put
     * their value there too.
     */
    private boolean paramsFromSetters;
    public static BelreLinGameSdkApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate () {
        super.onCreate();
        application = this;
        parseCommentParams();
    }
    public static WindowManager.LayoutParams getWindowParams(){
        return windowParams;
    }
    /**
     * Called before onCreate, paramsThread is null and the map is returned at once. If the wait is
     * interrupted, the interrupt flag is restored and the map may still be incomplete.
     */
    public static HashMap<String,String> getParamsMap(){
        try {
            if (paramsThread != null) {
                paramsThread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return paramsMap;
    }

    /**
     * 从apk中读取对应的渠道信息，解析其中的字段
     */
    private void parseCommentParams(){
        // Parsing runs on a background thread; getParamsMap waits until it has filled paramsMap.
        paramsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String stringComment = "";
                try {
                    // If the package lookup fails, stringComment stays empty and the setter branch
                    // is taken.
                    stringComment = MDCommonUtil.extractZipComment(new File(getPackageManager().getApplicationInfo(getPackageName(),0).sourceDir));
                } catch (PackageManager.NameNotFoundException e) {
                    MDLogger.d("temp","\u9359\u509b\u669f\u7459\uff46\u703d\u5bee\u509a\u7236\u951b\u5c7d\ue1f1\u9477\u7fe0\u7b09\u9473\u85c9\u5f42\u95ab\u4f79\u7e3a\u5a32\u7c52ameNotFoundException");
                }
                if(!TextUtils.isEmpty(stringComment)){
                    byte[] commentBytes = Base64.decode(stringComment , Base64.DEFAULT);
                    String decodedComment = new String(commentBytes);
                    decodedComment = MDCommonUtil.encrypt(decodedComment);
                    try {
                        // getString throws when a key is absent, so the puts stop at the first
                        // missing key. For example, JSON with game_id and ucode but no game_secret
                        // leaves only game_id in the map.
                        JSONObject jso = new JSONObject(decodedComment);
                        String gameid = jso.getString("game_id");
                        if(gameid != null){
                            paramsMap.put("game_id",gameid);
                        }
                        String appSecret = jso.getString("game_secret");
                        if(appSecret != null){
                            paramsMap.put("game_secret",appSecret);
                        }
                        String ucode = jso.getString("ucode");
                        if(ucode != null){
                            paramsMap.put("ucode",ucode);
                        }
                        String gameKey = jso.getString("game_key");
                        if(gameKey != null){
                            paramsMap.put("game_key",gameKey);
                        }
                    } catch (JSONException e) {
                        MDLogger.d("temp","\u9359\u509b\u669f\u7459\uff46\u703d\u5bee\u509a\u7236\u951b\u5c7d\ue1f1\u9477\u7fe0\u7b09\u9473\u85c9\u5f42\u95ab\u4f79\u7e3a\u5a32\u7c4eSONException");
                    }
                }else {
                    MDLogger.d("temp","\u9359\u509b\u669f\u704f\u60e7\u53cd\u6d93\u8679\u2516");
                    // Copies whatever the setters have stored by the time this runs; setters
                    // called afterwards put their value themselves, and unset fields put null.
                    synchronized (paramsMap) {
                        // The flag is set in the same lock as the copy. A setter call therefore
                        // either ran earlier, and its field is copied here, or runs later and puts
                        // its own value.
                        paramsFromSetters = true;
                        paramsMap.put("game_id",pre_GameID);
                        paramsMap.put("ucode",pre_Ucode);
                        paramsMap.put("game_secret",pre_GameSecret);
                        paramsMap.put("game_key",pre_GameKey);
                    }
                }
            }
        });
        paramsThread.start();

    }
    /**
     * The field is always stored, but the map changes here only after the empty-comment branch has
     * run.
     */
    public void setGameID(String gameID){
        pre_GameID = gameID;
        putFromSetter("game_id", gameID);
    }
    public void setUCode(String ucode){
        pre_Ucode = ucode;
        putFromSetter("ucode", ucode);
    }
    public void setGameSecret(String gameSecret){
        pre_GameSecret = gameSecret;
        putFromSetter("game_secret", gameSecret);
    }
    public void setGameKey(String gameKey){
        pre_GameKey = gameKey;
        putFromSetter("game_key", gameKey);
    }
    /**
     * Does nothing when the parameters came from the APK comment, so setters never overwrite
     * parsed values.
     */
    private void putFromSetter(String key, String value){
        synchronized (paramsMap) {
            if (paramsFromSetters) {
                paramsMap.put(key, value);
            }
        }
    }
}
