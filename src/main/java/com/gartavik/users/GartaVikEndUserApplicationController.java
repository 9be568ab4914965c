/*
 * Sets up the process-wide application object. The constructor stores the instance that getContext
 * returns. attachBaseContext swaps in the context LocaleHelper.onAttach builds for "en" before any
 * other setup. onCreate initialises Firebase, caches the analytics handle for getFirebaseAnalytics
 * and registers this object for process lifecycle callbacks. getFirebaseAnalytics returns null
 * until onCreate has run.
 */
package com.gartavik.users;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.gartavik.users.Singleton.AppDataManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GartaVikEndUserApplicationController extends Application implements DefaultLifecycleObserver {

    public static boolean wasInBackground;
    private static Context appContext;
    private static FirebaseAnalytics firebaseAnalytics;
    private static GartaVikEndUserApplicationController instance;
    AppDataManager appDataManager;

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base, "en"));
    }

    public void onCreate() {
        super.onCreate();
        // FirebaseApp is initialised first so FirebaseAnalytics.getInstance finds a default app to
        // bind to.
        FirebaseApp.initializeApp(this);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.appContext = this;
        // Through ProcessLifecycleOwner the observer callbacks below fire for the app as a whole,
        // not for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appDataManager = AppDataManager.getInstance();
    }

    public static FirebaseAnalytics getFirebaseAnalytics() {
        return firebaseAnalytics;
    }

    public GartaVikEndUserApplicationController() {
        instance = this;
    }

    /**
     * Set in the constructor, so this is non-null even before onCreate runs.
     */
    public static Context getContext() {
        return instance;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {

    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {

    }
}
