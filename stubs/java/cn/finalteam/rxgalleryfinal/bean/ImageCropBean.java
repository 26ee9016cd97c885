// Stand-in for RxGalleryFinal's ImageCropBean, which the project's copy of the library lacks: the picture
// chosen in single-choice mode with the path of its cropped copy (the original path when no crop was asked).
package cn.finalteam.rxgalleryfinal.bean;

public class ImageCropBean extends MediaBean {
    private String cropPath;

    public String getCropPath() {
        return cropPath;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }
}
