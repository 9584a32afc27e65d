/*
 * Stand-in for the API server app (com.norbeto.pdacompat.apiserver, another vendor app): its
 * ContentProvider. call(method, arg, extras) runs the named method on the server's PDA supplier
 * ("callApiServer"), its scanner ("callServerScanner") or its helper ("callApiServerHelper"),
 * taking each argument from the extras under its @ApiParams key; a result goes back under the
 * method's @ApiMethod resultName. Scanner results go out as the ScanCallback broadcast.
 */
package com.norbeto.provider.pdacompat.apiserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import norbeto.android.app.ApiMethod;
import norbeto.android.app.ApiParams;
import norbeto.android.app.ScannerModel;
import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.provider.PDAHelper;
import norbeto.android.app.scanner.Scanner;

public class NorbetoApiProvider extends ContentProvider {
    public static final String SCAN_ACTION = "com.norbeto.pdacompat.apiserver.NorbetoApiProvider.ScanCallback";
    private static PDASupplier supplier;

    /** The supplier that the server drives (in the server app, the device's own). */
    public static void serve(PDASupplier pda) {
        supplier = pda;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (supplier == null) {
            return null;
        }
        try {
            switch (arg) {
                case "callApiServer":
                    return run(PDASupplier.class, supplier, method, extras);
                case "callApiServerHelper":
                    return run(PDAHelper.class, supplier.getPDAHelper(), method, extras);
                case "callServerScanner":
                    Scanner scanner = supplier.getScanner();
                    if ("setScannerCallback".equals(method)) {
                        scanner.setScannerCallback(new ScanBroadcast());
                        return new Bundle();
                    }
                    Bundle result = run(Scanner.class, scanner, method, extras);
                    return result != null ? result
                            : run(Scanner.ScannerExtension.class, scanner.getScannerExtension(), method, extras);
                default:
                    return null;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method, e);
        }
    }

    /** Runs the method of type with this name whose @ApiParams keys are all in extras. */
    private static Bundle run(Class<?> type, Object target, String name, Bundle extras)
            throws ReflectiveOperationException {
        for (Method m : type.getMethods()) {
            Annotation[][] params = m.getParameterAnnotations();
            Object[] args = new Object[params.length];
            boolean fits = m.getName().equals(name);
            for (int i = 0; fits && i < params.length; i++) {
                String key = null;
                for (Annotation a : params[i]) {
                    if (a instanceof ApiParams) {
                        key = ((ApiParams) a).value();
                    }
                }
                fits = key != null && extras.containsKey(key);
                args[i] = fits ? extras.get(key) : null;
            }
            if (!fits) {
                continue;
            }
            Bundle result = new Bundle();
            Object value = target == null ? null : m.invoke(target, args);
            ApiMethod api = m.getAnnotation(ApiMethod.class);
            if (value != null && api != null && !api.resultName().isEmpty()) {
                put(result, api.resultName(), value);
            }
            return result;
        }
        return null;
    }

    private static void put(Bundle bundle, String key, Object value) {
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof ScannerModel) {
            ScannerModel model = (ScannerModel) value;
            Bundle described = new Bundle();
            described.putInt("scanner_type", model.type());
            described.putString("scanner_name", model.description());
            described.putBoolean("is_2d_scanner", model.is2D());
            bundle.putBundle(key, described);
        }
    }

    private class ScanBroadcast implements Scanner.Callback {
        @Override
        public void onScanResult(String result) {
            onScanResultWithType(result, 0);
        }

        @Override
        public void onScanResultWithType(String result, int type) {
            getContext().sendBroadcast(new Intent(SCAN_ACTION).putExtra("barcode", result).putExtra("barcodeType", type));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
