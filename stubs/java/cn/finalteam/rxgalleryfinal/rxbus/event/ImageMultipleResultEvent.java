// Stand-in for RxGalleryFinal's ImageMultipleResultEvent, which the project's copy of the library lacks: the
// pictures chosen in multiple-choice mode.
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import java.util.List;

public class ImageMultipleResultEvent implements BaseResultEvent {
    private final List<MediaBean> mediaList;

    public ImageMultipleResultEvent(List<MediaBean> mediaList) {
        this.mediaList = mediaList;
    }

    public List<MediaBean> getResult() {
        return mediaList;
    }
}
