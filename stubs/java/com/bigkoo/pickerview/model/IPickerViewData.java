// Stand-in for Android-PickerView's IPickerViewData (the library is served by no registry): an option that
// gives its own label; other options are shown with String.valueOf.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
