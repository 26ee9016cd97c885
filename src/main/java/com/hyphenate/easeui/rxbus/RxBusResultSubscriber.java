/*
 * Narrows the bus subscriber to events that implement BaseResultEvent.
 */
package com.hyphenate.easeui.rxbus;

import com.hyphenate.easeui.rxbus.event.BaseResultEvent;

public abstract class RxBusResultSubscriber<T extends BaseResultEvent> extends RxBusSubscriber<T> {

}
