// Stand-in for Android-PickerView's wheel item interface (com.contrarywind), which no registry serves.
package com.contrarywind.interfaces;

/**
 * An item that supplies its own text for a picker wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
