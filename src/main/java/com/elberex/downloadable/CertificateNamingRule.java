/*
 * Names certificate files the same way as the base files-dir rule but appends ".png", so a base
 * name "cert1" becomes "cert1.png".
 */
package com.elberex.downloadable;

import android.content.Context;

public class CertificateNamingRule extends AndroidSimpleFilesDirNamingRule{
    public CertificateNamingRule(Context context) {
        super(context);
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        return super.getFilenameFromDownloadable(downloadable) + ".png";
    }
}
