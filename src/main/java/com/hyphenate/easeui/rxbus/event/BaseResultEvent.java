/*
 * Marker type with no methods, used to bound result-event subscribers.
 */
package com.hyphenate.easeui.rxbus.event;

public interface BaseResultEvent {
}
