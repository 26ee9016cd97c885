// Stand-in for Android-PickerView's OnDismissListener (the library is served by no registry): called with
// the picker when its dialog closes.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
