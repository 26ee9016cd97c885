// Stand-in for RxGalleryFinal's ImageRadioResultEvent, which the project's copy of the library lacks: the
// picture chosen in single-choice mode, with its cropped copy.
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.ImageCropBean;

public class ImageRadioResultEvent implements BaseResultEvent {
    private final ImageCropBean result;

    public ImageRadioResultEvent(ImageCropBean result) {
        this.result = result;
    }

    public ImageCropBean getResult() {
        return result;
    }
}
