/*
 * Exposes an API image as a Downloadable whose payload is the image's origin file. The id comes
 * from the image and the size from the origin file. The origin is handed on as an inner
 * ApiFileDownloadable, while the wrapper itself has no URL and is left out of size calculation.
 */
package com.elberex.core.data.api;

import com.elberex.commonresources.data.api.Image;
import com.elberex.commonresources.downloadables.ApiFileDownloadable;
import com.elberex.downloadable.Downloadable;

import java.util.ArrayList;
import java.util.List;

public class ImageAnswerDownloadable implements Downloadable {

    private final Image image;

    public ImageAnswerDownloadable(Image image) {
        this.image = image;
    }

    @Override
    public String getType() {
        // Uses the runtime class name, so a subclass reports its own type.
        return this.getClass().getName();
    }

    @Override
    public int getId() {
        return image.getId();
    }

    @Override
    public long getSize() {
        // A missing origin counts as size 0, matching the empty inner list built below.
        return image.getOrigin() != null ? image.getOrigin().getSize() : 0;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        List<Downloadable> list = new ArrayList<>();
        if(image.getOrigin() != null) {
            list.add(new ApiFileDownloadable(image.getOrigin()));
        }
        return list;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public boolean neededForSizeCalculation() {
        return false;
    }

}
