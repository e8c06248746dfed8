// Stand-in for PictureSelector (not the real library): the media-type code passed to openGallery (images only here).
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }
}
