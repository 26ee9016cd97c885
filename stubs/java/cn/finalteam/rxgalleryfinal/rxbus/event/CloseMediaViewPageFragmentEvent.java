// Stand-in for RxGalleryFinal's CloseMediaViewPageFragmentEvent, which the project's copy of the library
// lacks: posted when a preview pager's view goes away.
package cn.finalteam.rxgalleryfinal.rxbus.event;

public class CloseMediaViewPageFragmentEvent {
}
