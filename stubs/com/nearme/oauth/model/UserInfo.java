package com.nearme.oauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Oppo game centre SDK: the user parsed from its JSON. */
public class UserInfo {
    public String id;
    public String nickname;

    public UserInfo(String content) {
        try {
            JSONObject json = new JSONObject(content);
            id = json.optString("id");
            nickname = json.optString("nickname");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
