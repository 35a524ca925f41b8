// Stand-in for vilyever Resource (com.vilyever.resource): only what this app calls.
package com.vilyever.resource;

import android.app.ActivityThread;

/** App resources without a context at hand: read through the running Application. */
public class Resource {
    public static String getString(int id) { return ActivityThread.currentApplication().getString(id); }
}
