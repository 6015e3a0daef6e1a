/*
 * Bridges Unity games to the ads SDK by reflection, so this code compiles without the Unity player
 * library. initialize must be called first: it builds the single instance, stores the target game
 * object name in a static field, and looks up the player class, its static currentActivity field
 * and its static UnitySendMessage method. openOfferWall opens the offer wall from the current
 * Unity activity, and each response is sent as JSON to the game object's IaaResultListener method.
 */
package com.lanrania.sdk.iaa;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unused")
public class UnityPlugin {
    private static final String TAG = "UnityPlugin";

    private static UnityPlugin instance = null;
    private static String gameObject;

    private final Class<?> unityPlayerClass;
    private final Field unityPlayerActivity;
    private final Method unitySendMessage;

    public static UnityPlugin initialize(String gameObject) {
        // Later calls return the first instance unchanged, so a different game object name passed
        // afterwards is ignored.
        if (instance == null) {
            instance = new UnityPlugin(gameObject);
        }
        return instance;
    }

    public static UnityPlugin getInstance() {
        if (instance == null) {
            throw new IllegalStateException(TAG + " is not initialized, call initialize(..) method first.");
        }
        return instance;
    }

    private UnityPlugin(String gameObject) {
        if (instance != null) {
            throw new IllegalStateException("Already initialized");
        }
        UnityPlugin.gameObject = gameObject;

        // Any missing Unity member is rethrown as IllegalStateException, so initialize fails and
        // instance stays null.
        try {
            unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            unityPlayerActivity = unityPlayerClass.getField("currentActivity");
            unitySendMessage = unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public Activity getActivity() {
        if (unityPlayerActivity != null) {
            try {
                // The field is static, so Field.get ignores the class passed to it; any failure is
                // logged and null is returned.
                return (Activity) unityPlayerActivity.get(unityPlayerClass);
            } catch (Exception e) {
                Logger.w(TAG, "getActivity()", e);
            }
        }
        return null;
    }

    public void openOfferWall() {
        Activity activity = getActivity();
        MobileAds ads = new MobileAds(activity.getApplicationContext());
        ads.openOfferWall(activity, new IaaResultListener() {
            @Override
            public void onResponse(IaaResult result) {
                unitySendMessage(gameObject, "IaaResultListener", result.toJsonString());
            }
        });
    }

    public void unitySendMessage(String gameObject, String method, String data) {
        // Null data is sent as an empty string; the method is static, so invoke gets a null
        // target, and invocation errors are logged instead of thrown.
        if (data == null) data = "";

        if (unitySendMessage != null) {
            try {
                unitySendMessage.invoke(null, gameObject, method, data);
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                Logger.w(TAG, "UnitySendMessage.invoke: [" + method + "] -> " + data, e);
            }
        } else {
            Logger.w(TAG, "UnitySendMessage is null: [" + method + "] -> " + data);
        }
    }
}
