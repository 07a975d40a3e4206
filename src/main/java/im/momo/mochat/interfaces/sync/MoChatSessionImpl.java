/*
 * Keeps the login token and user in memory and persists them to a private SharedPreferences file.
 * load reads both back, save writes them only when hasLogin holds, and clear removes both keys and
 * resets memory. MoChatBaseImpl reads getToken on each request to set its auth header.
 */
package im.momo.mochat.interfaces.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import im.momo.mochat.interfaces.parsers.json.mochat.UserParser;
import im.momo.mochat.interfaces.types.mochat.User;

import org.json.JSONException;
import org.json.JSONObject;

class MoChatSessionImpl implements MoChatSession {

    private final static String TAG = MoChatSessionImpl.class.getName();

    private final static String KEY_PREFS = "MoChatPrefs";
    private final static String KEY_PREFS_TOKEN = KEY_PREFS + "_Token";
    private final static String KEY_PREFS_USER = KEY_PREFS + "_Login_User";

    /**
     * Empty or null means logged out; hasLogin also needs a non-null user.
     */
    String token;
    User user;

    @Override
    public MoChatSession clear(Context context) {
        final SharedPreferences prefs = this.getPrefs(context);
        final SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains(KEY_PREFS_TOKEN)) {
            editor.remove(KEY_PREFS_TOKEN);
        }
        if (prefs.contains(KEY_PREFS_USER)) {
            editor.remove(KEY_PREFS_USER);
        }
        // commit writes synchronously, so the cleared state is on disk by the time clear returns.
        editor.commit();
        this.token = "";
        this.user = null;
        return this;
    }

    @Override
    public User getLoginUser() {
        return this.user;
    }

    @Override
    public SharedPreferences getPrefs(Context context) {
        // MODE_MULTI_PROCESS makes other processes re-read the file on access instead of relying
        // on a cached copy.
        return context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
    }

    @Override
    public String getToken() {
        return this.token;
    }

    @Override
    public boolean hasLogin() {
        return !TextUtils.isEmpty(this.token) && null != this.user;
    }

    @Override
    public MoChatSession load(Context context) {
        final SharedPreferences prefs = this.getPrefs(context);
        // load token
        this.token = prefs.getString(KEY_PREFS_TOKEN, "");
        Log.i(TAG, "Token: " + (TextUtils.isEmpty(this.token) ? "<empty>" : "<hidden>"));
        // load user
        try {
            final String userJsonString = prefs.getString(KEY_PREFS_USER, "");
            Log.i(TAG, "User: " + userJsonString);
            // With no stored user the empty string fails to parse; the exception is swallowed and
            // user keeps whatever value it held before, so load does not clear a user set earlier
            // through setLoginUser.
            this.user = new UserParser().parse(new JSONObject(userJsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // return
        return this;
    }

    @Override
    public MoChatSession save(Context context) {
        // Skips writing when the token or user is missing, so a half-set session never overwrites
        // stored data.
        if (!this.hasLogin()) {
            return this;
        }
        final SharedPreferences.Editor editor = this.getPrefs(context).edit();
        editor.putString(KEY_PREFS_TOKEN, this.token);
        try {
            // If the user cannot be serialized, the token is still committed below without a
            // matching user entry.
            editor.putString(KEY_PREFS_USER, new UserParser().toJSONObject(this.user).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.commit();
        return this;
    }

    @Override
    public MoChatSession setLoginUser(User user) {
        this.user = user;
        return this;
    }

    @Override
    public MoChatSession setToken(String token) {
        this.token = token;
        return this;
    }

}
