/*
 * Initialises Firebase when the application process starts, before MainActivity fetches a
 * messaging token.
 */
package com.example.midtowncomics.MidtownComicsApp.Views;

import android.app.Application;

import com.google.firebase.FirebaseApp;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

}
