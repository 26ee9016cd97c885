// Stand-in for RxGalleryFinal's BaseResultEvent, which the project's copy of the library lacks. EaseUI's copy
// in com.hyphenate.easeui.rxbus.event is the same marker, so this is that marker for the picker's results.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public interface BaseResultEvent extends com.hyphenate.easeui.rxbus.event.BaseResultEvent {
}
