/*
 * Splash screen: after showing its layout for 3000 ms it starts CompanyActivity and finishes
 * itself, so back from CompanyActivity does not return here.
 */
package com.daltavik.bookingtool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class MainActivity extends Activity {
SharedPreferences preferences;
    SharedPreferences.Editor editor;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    preferences = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE);
    editor = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), Context.MODE_PRIVATE).edit();

    final int SPLASH_TIME_OUT = 3000;
    // The Handler is bound to the main thread's looper; if the user leaves during the delay, the
    // Runnable still runs and starts CompanyActivity.
    new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
            Intent i = new Intent(MainActivity.this, CompanyActivity.class);
            startActivity(i);
            finish();
        }
    }, SPLASH_TIME_OUT);
}
}
