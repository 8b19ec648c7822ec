/*
 * Holds process-wide state for the signed-in user. The user name comes from an app-wide
 * preferences file and selects a second preferences file, named after that user, from which the
 * uid, session token, profile JSON and settings are read lazily and cached in fields. Most user
 * getters return null, or "" for getUserPref, until a user name is known. A single writable SQLite
 * database is opened on first demand. logout clears the user's file and name, stops background
 * services and deletes the database, then reset drops every cached field so the next sign-in
 * reloads everything. onCreate publishes the instance statically for callers without a Context.
 */
package com.eldano.sportsman;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.sdk.PushManager;
import com.eldano.sportsman.absline.R;
import com.eldano.sportsman.data.SportsmanDatabaseHelper;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.service.CommitService;
import com.eldano.sportsman.service.SyncService;
import com.eldano.sportsman.util.DesUtils;
import com.eldano.sportsman.util.ErrorReporter;
import com.eldano.sportsman.util.PhoneUtils;
import com.eldano.sportsman.image.ImageLoaderHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyApplication extends Application {
    /**
     * Names the app-wide preferences file, MyApplication, which this class uses only for the
     * "user" key; all other user data lives in the per-user file.
     */
    private static final String APP_PREFS_NAME = MyApplication.class.getSimpleName();
    private static MyApplication instance;
    private String userId;
    private String sessionToken;
    private String userName;
    private GetUserBack user;
    private SQLiteDatabase database;

    public GetUserBack getUserInfo() {
        GetUserBack result = null;
        if (getUserName() != null) {
            if (user == null)
                try {
                    // Parsed at most once per sign-in; if the JSON fails to parse, the error is
                    // reported and the field stays null, so the next call tries again.
                    user = GetUserBack.fromJson(getUserPrefs().getString("userinfo", null));
                } catch (JSONException e) {
                    ErrorReporter.report(e);
                }
            result = user;
        }
        return result;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setImageLoaderHelper(new ImageLoaderHelper(this));
        instance = this;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            // Locks on the application object and checks again so two first callers do not both
            // open the helper; logout deletes the same "sportdata" name and reset nulls the field,
            // so the next call creates a fresh database.
            synchronized (MyApplication.this) {
                if (database == null)
                    database = new SportsmanDatabaseHelper(MyApplication.this, "sportdata", 1)
                            .getWritableDatabase();
            }
        }
        return database;
    }

    private AtomicReference imageLoaderHelper = new AtomicReference();

    public ImageLoaderHelper getImageLoaderHelper() {
        return (ImageLoaderHelper) imageLoaderHelper.get();
    }

    private void setImageLoaderHelper(ImageLoaderHelper imageLoaderHelper) {
        // Swaps in the new helper only if the value read just before is still current; onCreate
        // calls it once while the reference is still empty.
        this.imageLoaderHelper.compareAndSet(getImageLoaderHelper(), imageLoaderHelper);
    }

    public String getUid() {
        String result = null;
        if (getUserName() != null) {
            if (userId == null)
                userId = getUserPrefs().getString("userid", null);
            result = userId;
        }
        return result;
    }

    /** Defaults to "9" when no source is stored. */
    public String getSource() {
        return (getUserName() == null) ? null : getUserPrefs().getString("source", "9");
    }

    public String getSessionToken() {
        String result = null;
        if (getUserName() != null) {
            if (sessionToken == null) {
                // PhoneUtils.getDeviceId always returns at least 8 characters, so substring(0, 8)
                // cannot throw; if decryption fails, decrypt returns its input, so the stored
                // ciphertext would be cached instead.
                String sessionToken = getUserPrefs().getString("sessiontoken", null);
                // stored encrypted with the first 8 characters of the device id
                if (sessionToken != null)
                    this.sessionToken = DesUtils.decrypt(sessionToken, PhoneUtils.getDeviceId(getApplicationContext()).substring(0, 8));
            }
            // Reads the field, because the local is scoped to the block above; a missing stored
            // token leaves it null, so it is looked up again on the next call.
            result = sessionToken;
        }
        return result;
    }

    public String getTime() {
        return getUserPrefs() == null ? null : getUserPrefs().getString("time", null);
    }

    public String getUserName() {
        // Cached after the first read; setUserName changes only this field and not the stored
        // "user" key, so a name set that way is not kept across restarts.
        if (userName == null)
            userName = getAppPrefs().getString("user", null);
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLoggedIn() {
        return getUserPrefs() != null;
    }

    public SharedPreferences getAppPrefs() {
        return getSharedPreferences(APP_PREFS_NAME, MODE_PRIVATE);
    }

    public SharedPreferences getUserPrefs() {
        // Each user gets a preferences file named after the user name, so changing the name
        // switches the whole set of uid, token, profile and settings keys.
        return (getUserName() == null) ? null : getSharedPreferences(getUserName(), MODE_PRIVATE);
    }

    public String getUserPref(String key) {
        return (getUserName() == null) ? "" : getUserPrefs().getString(key, "");
    }

    public void putUserPref(String key, String value) {
        // commit writes synchronously on the calling thread; with no user the value is dropped
        // without any error.
        if (getUserName() != null)
            getUserPrefs().edit().putString(key, value).commit();
    }

    public String[] getDeviceInfo() {
        return PhoneUtils.getPhoneInfo(getApplicationContext());
    }

    public String getAppVersion() {
        return getString(R.string.app_version);
    }

    public String getClientId(Context context) {
        String clientid = PushManager.getInstance().getClientid(context);
        return (clientid == null) ? "" : clientid;
    }

    public String getChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // Any failure, such as missing meta-data or an absent UMENG_CHANNEL key, is reported
            // and falls back to the channel_name string resource.
            return appInfo.metaData.get("UMENG_CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return getString(R.string.channel_name);
    }

    public void shutdownServices() {
        stopService(new Intent(getApplicationContext(), SyncService.class));
        getImageLoaderHelper().clearOptions();
    }

    /**
     * 兵分三路(logout)<br>
     * <ul>
     * <li>App: user的
     * <li>App: 退出User, 只是退出user的
     * <li>Database: 删除数据库
     * </ul>
     */
    public void logout() {
        // Captured before the user name is cleared, because getUserPrefs returns null once the
        // name is gone.
        SharedPreferences prefs = getUserPrefs();
        if (prefs != null)
            try {
                prefs.edit().clear().commit();
                // Writing null with putString removes the key, so once setUserName clears the
                // cache, getUserName reads null from storage.
                getAppPrefs().edit().putString("user", null).commit();
                setUserName(null);
                stopService(new Intent(getApplicationContext(), CommitService.class));
                stopService(new Intent(getApplicationContext(), SyncService.class));
                PushManager.getInstance().stopService(getApplicationContext());
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        try {
            // Runs whether or not a user was signed in, but deletes the file only if this process
            // opened it through getDatabase.
            if (database != null) {
                database.close();
                deleteDatabase("sportdata");
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        } finally {
            reset();
        }
    }

    /**
     * Clears every cached user field and the database handle so later getters reload from the next
     * user's preferences; errors from shutdownServices are ignored here.
     */
    private void reset() {
        userId = null;
        sessionToken = null;
        userName = null;
        user = null;
        database = null;
        try {
            shutdownServices();
        } catch (Exception ignore) {
        }
    }

    public void saveSettings(JSONObject settings) {
        try {
            if (getUserName() != null)
                getUserPrefs().edit().putString("setting", settings.toString()).commit();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public JSONObject getSettings() {
        try {
            // With no user, getUserPrefs returns null; that failure, like unreadable JSON, is
            // reported and the defaults below are returned.
            String settings = getUserPrefs().getString("setting", null);
            if (settings != null)
                return new JSONObject(settings);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        // The defaults are built fresh on each call and never stored; they persist only if a
        // caller passes them to saveSettings.
        JSONObject defaultSettings = new JSONObject();
        try {
            defaultSettings
                    .put("partners_from_following", 0)
                    .put("messages_dnd", new JSONObject().put("set", 0).put("start", "00:00").put("end", "00:00"))
                    .put("partners_alert", 1)
                    .put("comment_alert", 1)
                    .put("at_alert", 1)
            ;
        } catch (JSONException e) {
            ErrorReporter.report(e);
        }
        return defaultSettings;
    }
}
