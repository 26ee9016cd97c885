// Stand-in for RxGalleryFinal's OpenMediaPageFragmentEvent, which the project's copy of the library lacks:
// the event type of opening a preview pager (only its class is named here).
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class OpenMediaPageFragmentEvent {
}
