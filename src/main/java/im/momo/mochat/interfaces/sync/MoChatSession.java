/*
 * The setters, load, save and clear all return the session, so calls can chain, as in
 * setToken(t).setLoginUser(u).save(context). hasLogin reports whether a login is present.
 */
package im.momo.mochat.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;

import im.momo.mochat.interfaces.types.mochat.User;

/**
 * The logged-in chat user and its token, kept in shared preferences.
 */
public interface MoChatSession {

    MoChatSession clear(Context context);

    User getLoginUser();

    SharedPreferences getPrefs(Context context);

    String getToken();

    boolean hasLogin();

    MoChatSession load(Context context);

    MoChatSession save(Context context);

    MoChatSession setLoginUser(User user);

    MoChatSession setToken(String token);

}
