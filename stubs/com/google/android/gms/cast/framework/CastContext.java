// Stand-in for the Cast SDK's CastContext: one per application, holding the session manager and the
// options of the provider the manifest names (meta-data OPTIONS_PROVIDER_CLASS_NAME).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import unnamed.CastOptionsProvider;

public class CastContext {
    public static final String OPTIONS_PROVIDER = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static CastContext instance;
    private final Context context;
    private final CastOptions options;
    private final SessionManager sessionManager;

    private CastContext(Context context) {
        this.context = context;
        CastOptions read = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String name = meta != null ? meta.getString(OPTIONS_PROVIDER) : null;
            if (name != null) {
                read = ((CastOptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance()).getCastOptions(context);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cast options provider", e);
        }
        // Without a provider in the manifest, this stub uses default options, where the Cast SDK
        // throws IllegalStateException.
        options = read != null ? read : new CastOptions.Builder().build();
        sessionManager = new SessionManager(context, options);
    }

    /** Shared instance of the application. */
    public static synchronized CastContext getSharedInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new CastContext(app);
        }
        return instance;
    }

    /** Session manager. */
    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
