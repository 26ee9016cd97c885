// Stand-in for RxGalleryFinal's MediaViewPagerChangedEvent, which the project's copy of the library lacks: the
// page a preview pager shows now, out of how many.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class MediaViewPagerChangedEvent {
    private final int curIndex;
    private final int totalSize;

    /**
     * isPreview is not kept: the delete preview is the only pager here.
     */
    public MediaViewPagerChangedEvent(int curIndex, int totalSize, boolean isPreview) {
        this.curIndex = curIndex;
        this.totalSize = totalSize;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public int getTotalSize() {
        return totalSize;
    }
}
