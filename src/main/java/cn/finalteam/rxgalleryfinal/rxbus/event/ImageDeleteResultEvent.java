/*
 * Carries the position of a deleted media item as its result, for posting as an event.
 */
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class ImageDeleteResultEvent implements BaseResultEvent {
    private int mediaPosition;


    public ImageDeleteResultEvent(int position) {
        this.mediaPosition = position;
    }

    public int getResult() {
        return mediaPosition;
    }
}
