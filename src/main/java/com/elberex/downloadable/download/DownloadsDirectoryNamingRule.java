/*
 * Places downloaded files in a folder named after the app label inside the public Downloads
 * directory and creates that folder on construction. A base name "a.pdf" becomes the Downloads
 * path, then the label folder, then "a.pdf".
 */
package com.elberex.downloadable.download;

import android.content.Context;
import android.os.Environment;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;

import java.io.File;

public class DownloadsDirectoryNamingRule extends SimpleNamingRule {
    private final File directory;

    public DownloadsDirectoryNamingRule(Context context) {
        String appName = context.getString(context.getApplicationInfo().labelRes);
        this.directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + appName);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        // Returns null whenever the folder does not exist at call time, for example when mkdirs
        // failed.
        return directory.exists() ? directory.getAbsolutePath() + File.separator + super.getFilenameFromDownloadable(downloadable) : null;
    }
}
