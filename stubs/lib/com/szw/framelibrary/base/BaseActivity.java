// Stand-in for the maker's framework com.szw.framelibrary (base): only what this app calls.
package com.szw.framelibrary.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.hwangjr.rxbus.RxBus;

/**
 * onCreate sets the layout of setInflateId(), then calls initToolbar() and init(). The activity is
 * registered with RxBus while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int REQUEST_LOCATION = 0x10c;
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    protected Context mContext;
    private Intent locationIntent;
    private boolean locationIsService;

    public Context getMContext() { return mContext; }

    public abstract int setInflateId();

    public abstract void initToolbar();

    public void init() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        RxBus.get().register(this);
        setContentView(setInflateId());
        initToolbar();
        init();
    }

    /** Marked non-null for Kotlin callers, which use the result directly (AppCompat 28 marks it @Nullable). */
    @Override
    @android.support.annotation.NonNull
    public <T extends android.view.View> T findViewById(int id) { return super.findViewById(id); }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    /** Starts the intent (as a service when isService) once the location permission is granted. */
    public void permissionLocationWithCheck(Intent intent, boolean isService) {
        locationIntent = intent;
        locationIsService = isService;
        for (String p : LOCATION) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, LOCATION, REQUEST_LOCATION);
                return;
            }
        }
        startLocationIntent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION || locationIntent == null) return;
        for (int r : grantResults) if (r == PackageManager.PERMISSION_GRANTED) { startLocationIntent(); return; }
    }

    private void startLocationIntent() {
        if (locationIsService) startService(locationIntent);
        else startActivity(locationIntent);
        locationIntent = null;
    }
}
