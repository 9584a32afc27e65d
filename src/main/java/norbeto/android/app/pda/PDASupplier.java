package norbeto.android.app.pda;

import android.content.Context;

import norbeto.android.app.ScannerModel;
import norbeto.android.app.provider.PDAProvider;
import norbeto.android.app.scanner.Scanner;

/**
 * A device model's PDA: its provider calls plus its scanner. onCreate must run before getScanner.
 */
public interface PDASupplier extends PDAProvider {

    Scanner getScanner();

    void onCreate();

    void onDestroy();

    /**
     * Makes the provider and the scanner of a supplier.
     */
    interface Factory {
        PDAProvider createProvider();

        Scanner createScanner(Context context, ScannerModel model);
    }
}
