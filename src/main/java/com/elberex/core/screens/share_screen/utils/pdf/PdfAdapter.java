/*
 * Feeds an existing PDF file to the Android print framework. onLayout reports a document named by
 * title with an unknown page count, and onWrite streams the file at pathName byte for byte into
 * the destination the framework supplies, stopping early if printing is cancelled.
 */
package com.elberex.core.screens.share_screen.utils.pdf;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Класс-оболочка для встроенного адаптера для печати PDF документов
 */
public class PdfAdapter extends PrintDocumentAdapter {

    private final String pathName;
    private final String title;

    public PdfAdapter(String pathName, String title) {
        this.pathName = pathName;
        this.title = title;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.
                    Builder(this.title);
            // The page count stays unknown because the file is copied as it is and never parsed.
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            // The second argument is true when the print attributes differ from the previous ones,
            // telling the framework that the layout changed.
            callback.onLayoutFinished(builder.build(),
                    !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(pathName);
            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[16384];
            int size;

            // Copies in 16 KB chunks until read returns -1 at the end of the file, checking for
            // cancellation before each write.
            while ((size = in.read(buf)) >= 0
                    && !cancellationSignal.isCanceled()) {
                out.write(buf, 0, size);
            }

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // ALL_PAGES is reported because the whole file is copied, whatever page ranges
                // were requested.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any exception, such as a missing file at pathName, ends the job with its message as
            // the failure reason.
            callback.onWriteFailed(e.getMessage());
            Log.e(getClass().getSimpleName(), e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }
}
