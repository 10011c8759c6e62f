/*
 * Lazily creates and caches a print helper and the system print manager from a context that must
 * be set first.
 */
package com.elberex.core.di;

import android.content.Context;
import android.print.PrintManager;

import androidx.print.PrintHelper;

public class ShareHelperProvider {

    private Context context;
    private PrintHelper printHelper;
    private PrintManager printManager;

    public PrintHelper getPrintHelper() {
        if (printHelper == null) {
            // Each object is built on the first call from the current context. setContext must
            // therefore run before either getter, and a later setContext does not replace an
            // object that is already cached.
            printHelper = new PrintHelper(context);
        }
        return printHelper;
    }

    public PrintManager getPrintManager() {
        if (printManager == null) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }
        return printManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
