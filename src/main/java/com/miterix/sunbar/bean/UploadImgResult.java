package com.miterix.sunbar.bean;

/**
 * Reply to an image upload: where the stored image is served.
 */
public class UploadImgResult {

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String toString() {
        return "UploadImgResult{" +
                "photoUrl='" + photoUrl + '\'' +
                '}';
    }
}
