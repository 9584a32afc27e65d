/*
 * Sends named method calls to the content provider at API_PROVIDER and wraps any failure or null
 * reply in RemoteApiCallException. It also reports whether the server package is installed. On API
 * 17 and later it reuses a ContentProviderClient once one has been acquired. Earlier versions, and
 * calls made while no client could be acquired, go through ContentResolver.call.
 */
package com.norbeto.sdk.pdacompat;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

final class RemoteApiCaller {
    private static final String API_PROVIDER = "content://com.norbeto.provider.pdacompat.apiserver.NorbetoApiProvider";
    private boolean available;
    private ContentProviderClient contentProviderClient;
    private final ContentResolver contentResolver;
    private final Context context;
    private final Uri serverUri = Uri.parse(API_PROVIDER);

    public RemoteApiCaller(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Returns the held client if there is one. Otherwise it acquires a new one, which is null when
     * no provider answers for the URI, so acquisition is tried again on the next call.
     */
    private ContentProviderClient acquireContentProviderClient() {
        if (this.contentProviderClient != null) {
            return this.contentProviderClient;
        }
        return this.contentResolver.acquireContentProviderClient(this.serverUri);
    }

    Bundle call(String method, String arg) {
        return call(method, arg, new Bundle());
    }

    Bundle call(String method, String arg, Bundle extras) {
        Bundle result;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.contentProviderClient = acquireContentProviderClient();
                if (this.contentProviderClient != null) {
                    result = this.contentProviderClient.call(method, arg, extras);
                } else {
                    result = this.contentResolver.call(this.serverUri, method, arg, extras);
                }
            } else {
                result = this.contentResolver.call(this.serverUri, method, arg, extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RemoteApiCallException(e);
        }
        // A null reply counts as a failure, so callers always receive a Bundle.
        if (result == null) {
            throw new RemoteApiCallException("Remote call did not return results!");
        }
        return result;
    }

    /**
     * Only a positive answer is cached; while the package is missing, every call asks the package
     * manager again. MATCH_UNINSTALLED_PACKAGES also matches a package that was removed with its
     * data kept.
     */
    boolean isAvailable() {
        if (this.available) {
            return true;
        }
        try {
            this.context.getPackageManager().getApplicationInfo("com.norbeto.pdacompat.apiserver", PackageManager.MATCH_UNINSTALLED_PACKAGES);
            this.available = true;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
