/*
 * Image whose size and download content cover up to four renditions (small, medium, large,
 * xlarge), skipping any that are null. getSize sums the renditions' sizes, and getInnerContent
 * turns each present rendition into a URL downloadable carrying that same size, so both totals
 * agree.
 */
package com.elberex.info.data.downloadable;

import com.elberex.commonresources.data.api.Image;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleUrlDownloadable;

import java.util.ArrayList;
import java.util.List;

public class InfoImage extends Image {

    @Override
    public long getSize() {
        // Starts at zero, so an image with no renditions reports 0; for example, small 100 and
        // large 300 with the others null give 400.
        long result = 0;

        if (getSmall() != null) {
            result += getSmall().getSize();
        }

        if (getMedium() != null) {
            result += getMedium().getSize();
        }

        if (getLarge() != null) {
            result += getLarge().getSize();
        }

        if (getXlarge() != null) {
            result += getXlarge().getSize();
        }

        return result;
    }

    /**
     * Rendition download that, like the image itself, is counted when download sizes are
     * calculated.
     */
    static class InfoImageUrlDownloadable extends SimpleUrlDownloadable {

        public InfoImageUrlDownloadable(String url, long size) {
            super(url, size);
        }

        @Override
        public boolean neededForSizeCalculation() {
            return true;
        }
    }

    @Override
    public List<Downloadable> getInnerContent() {
        // A new list on each call, in small-to-xlarge order, and empty when no rendition is set.
        final List<Downloadable> downloadables = new ArrayList<>();
        if (getSmall() != null) {
            downloadables.add(new InfoImageUrlDownloadable(getSmall().getUrl(), getSmall().getSize()));
        }
        if (getMedium() != null) {
            downloadables.add(new InfoImageUrlDownloadable(getMedium().getUrl(), getMedium().getSize()));
        }
        if (getLarge() != null) {
            downloadables.add(new InfoImageUrlDownloadable(getLarge().getUrl(), getLarge().getSize()));
        }
        if (getXlarge() != null) {
            downloadables.add(new InfoImageUrlDownloadable(getXlarge().getUrl(), getXlarge().getSize()));
        }

        return downloadables;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return true;
    }
}
