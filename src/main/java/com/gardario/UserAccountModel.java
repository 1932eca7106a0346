/*
 * Mutable record of one account, with public fields.
 */
package com.gardario;

import org.json.JSONObject;

/**
 * A user's account: the credentials signed in with, and the portal that accepted them.
 */
public class UserAccountModel implements Cloneable {
    public String username;
    public String password;
    public String customUrl;
    public JSONObject userInfo;
    public String accountType;
    public String url;
    public String m3uUrl;
    public String m3uEpgUrl;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
