// Stand-in for the Facebook SDK (facebook-core): a login's access token. The current token is kept
// in shared preferences (as the real SDK caches it) so it survives restarts; it is set by a
// successful login and cleared by LoginManager.logOut().
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken implements Parcelable {

    private static final String PREFS = "com.facebook.AccessTokenManager.SharedPreferences";
    private static final String KEY_CACHED = "com.facebook.AccessTokenManager.CachedAccessToken";

    private static AccessToken current;
    private static boolean currentLoaded;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final AccessTokenSource source;
    private final Date expires;
    private final Date lastRefresh;
    private final Date dataAccessExpirationTime;

    /**
     * This stub accepts a null or empty token, application id or user id, unlike the real class,
     * whose constructor throws on each of them.
     */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, AccessTokenSource accessTokenSource,
                       Date expirationTime, Date lastRefreshTime, Date dataAccessExpirationTime) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(
                permissions != null ? new HashSet<>(permissions) : new HashSet<String>());
        this.declinedPermissions = Collections.unmodifiableSet(
                declinedPermissions != null ? new HashSet<>(declinedPermissions) : new HashSet<String>());
        this.source = accessTokenSource != null ? accessTokenSource : AccessTokenSource.NONE;
        this.expires = expirationTime;
        this.lastRefresh = lastRefreshTime != null ? lastRefreshTime : new Date();
        this.dataAccessExpirationTime = dataAccessExpirationTime;
    }

    /**
     * Before FacebookSdk is initialized this stub returns the token held in memory (null at first)
     * and leaves loading the cached one to a later call, where the real SDK throws because it is
     * not initialized.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        if (!currentLoaded && FacebookSdk.isInitialized()) {
            currentLoaded = true;
            String cached = prefs().getString(KEY_CACHED, null);
            if (cached != null) {
                try {
                    current = fromJson(new JSONObject(cached));
                } catch (JSONException e) {
                    current = null;
                }
            }
        }
        return current;
    }

    /**
     * No broadcast is sent here, so an AccessTokenTracker hears nothing of the change, while the
     * real SDK announces each new token; before FacebookSdk is initialized the token is only kept
     * in memory, where the real SDK would throw.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        currentLoaded = true;
        if (FacebookSdk.isInitialized()) {
            SharedPreferences.Editor editor = prefs().edit();
            if (accessToken == null) {
                editor.remove(KEY_CACHED);
            } else {
                editor.putString(KEY_CACHED, accessToken.toJson().toString());
            }
            editor.apply();
        }
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    public AccessTokenSource getSource() {
        return source;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }

    public Date getDataAccessExpirationTime() {
        return dataAccessExpirationTime;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED permissions:" + permissions + "}";
    }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("application_id", applicationId);
            json.put("user_id", userId);
            json.put("permissions", new JSONArray(permissions));
            json.put("declined_permissions", new JSONArray(declinedPermissions));
            json.put("source", source.name());
            json.put("expires_at", expires != null ? expires.getTime() : 0L);
            json.put("last_refresh", lastRefresh.getTime());
            json.put("data_access_expiration_time",
                    dataAccessExpirationTime != null ? dataAccessExpirationTime.getTime() : 0L);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static AccessToken fromJson(JSONObject json) throws JSONException {
        long expiresAt = json.optLong("expires_at");
        long dataAccess = json.optLong("data_access_expiration_time");
        return new AccessToken(json.getString("token"), json.optString("application_id", null),
                json.getString("user_id"), toSet(json.optJSONArray("permissions")),
                toSet(json.optJSONArray("declined_permissions")),
                AccessTokenSource.valueOf(json.optString("source", AccessTokenSource.NONE.name())),
                expiresAt > 0 ? new Date(expiresAt) : null, new Date(json.optLong("last_refresh")),
                dataAccess > 0 ? new Date(dataAccess) : null);
    }

    private static Set<String> toSet(JSONArray array) throws JSONException {
        Set<String> set = new HashSet<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                set.add(array.getString(i));
            }
        }
        return set;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            try {
                return fromJson(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
