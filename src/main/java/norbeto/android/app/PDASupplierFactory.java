/*
 * Hands out PDASupplier.Factory instances that build a broadcast-based provider and scanner for a
 * given Context.
 */
package norbeto.android.app;

import android.content.Context;

import norbeto.android.app.pda.PDASupplier;
import norbeto.android.app.provider.NorbetoBroadcastProvider;
import norbeto.android.app.provider.PDAProvider;
import norbeto.android.app.scanner.NorbetoBroadcastScanner;
import norbeto.android.app.scanner.NewScannerBroadcastScanner;
import norbeto.android.app.scanner.Scanner;

/**
 * Both factories share NorbetoBroadcastProvider and differ only in the scanner they create.
 */
public final class PDASupplierFactory {

    public static PDASupplier.Factory createBroadcastSupplierFactory(Context context) {
        return new BroadcastPDASupplierFactory(context);
    }

    public static PDASupplier.Factory createNewBroadcastSupplierFactory(Context context) {
        return new NewBroadcastPDASupplierFactory(context);
    }

    private static class BroadcastPDASupplierFactory implements PDASupplier.Factory {
        /**
         * Kept only for createProvider; createScanner uses the context passed to it.
         */
        private Context context;


        BroadcastPDASupplierFactory(Context context) {
            this.context = context;
        }

        @Override
        public PDAProvider createProvider() {
            return new NorbetoBroadcastProvider(context);
        }

        @Override
        public Scanner createScanner(Context context, ScannerModel model) {
            return (new NorbetoBroadcastScanner(context));
        }

    }

    /**
     * Inherits createProvider and the stored context, replacing only the scanner it returns.
     */
    private static class NewBroadcastPDASupplierFactory extends BroadcastPDASupplierFactory {

        NewBroadcastPDASupplierFactory(Context context) {
            super(context);
        }

        @Override
        public Scanner createScanner(Context context, ScannerModel model) {
            return (new NewScannerBroadcastScanner(context));
        }
    }
}
