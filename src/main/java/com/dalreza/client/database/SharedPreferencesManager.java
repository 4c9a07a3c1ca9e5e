package com.dalreza.client.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dalreza.client.application.ChatApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The app's key/value settings over one SharedPreferences file. A missing key reads as "" for a
 * string, 0 for a number, false for a boolean and an empty list for a list. Lists are kept as JSON
 * arrays, in their order.
 */
public class SharedPreferencesManager {

    private static final String PREFERENCES_NAME = "client_preferences";

    private static SharedPreferencesManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private SharedPreferencesManager(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens the settings of the application the context belongs to.
     */
    public static synchronized void init(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != application) {
            instance = new SharedPreferencesManager(application);
        }
    }

    /**
     * The settings of the running application (ChatApplication's context).
     */
    public static synchronized SharedPreferencesManager getInstance() {
        Context context = ChatApplication.getContext();
        if (context != null) {
            init(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    /**
     * The stored list, or an empty list when none was stored under the key.
     */
    public List<String> getListString(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<String>();
        }
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
    }

    /**
     * Stores the list and returns it.
     */
    public List<String> putListString(String key, List<String> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
        return list;
    }

    /**
     * The stored list, or an empty list when none was stored under the key.
     */
    public List<Integer> getListInt(String key) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return new ArrayList<Integer>();
        }
        return gson.fromJson(json, new TypeToken<List<Integer>>() {
        }.getType());
    }

    /**
     * Stores the list and returns it.
     */
    public List<Integer> putListInt(String key, List<Integer> list) {
        preferences.edit().putString(key, gson.toJson(list)).apply();
        return list;
    }

    /**
     * Keeps the account password only as a salted PBKDF2 hash under "password" (its salt under
     * "passwordSalt"), never as the password itself.
     */
    public void putPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
        putString("passwordSalt", saltText);
        putString("password", hashPassword(password, saltText));
    }

    /**
     * Whether the password is the one last kept with putPassword.
     */
    public boolean isPassword(String password) {
        String saltText = getString("passwordSalt");
        return !saltText.equals("") && hashPassword(password, saltText).equals(getString("password"));
    }

    private static String hashPassword(String password, String saltText) {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(saltText, Base64.NO_WRAP), 10000, 256);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
