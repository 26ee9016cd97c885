// Stand-in for RxGalleryFinal's RxBusResultSubscriber, which the project's copy of the library lacks. EaseUI's
// copy in com.hyphenate.easeui.rxbus is the same class, so this is that class for the picker's result events.
package cn.finalteam.rxgalleryfinal.rxbus;

import cn.finalteam.rxgalleryfinal.rxbus.event.BaseResultEvent;

public abstract class RxBusResultSubscriber<T extends BaseResultEvent>
        extends com.hyphenate.easeui.rxbus.RxBusResultSubscriber<T> {
}
