// Stand-in for Android-PickerView (Bigkoo), which no registry serves: linked option wheels, where the second wheel
// lists the children of the item selected on the first.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private List<T> options1Items;
    private List<List<T>> options2Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel();
        // This stub has only two wheels, unlike Android-PickerView's OptionsPickerView, which can
        // link a third, so option3 and the third position passed to onOptionsSelect stay 0.
        wheel2 = addWheel();
        wheel2.setVisibility(View.GONE);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                showSecondWheel(newVal, mPickerOptions.isRestoreItem ? 0 : wheel2.getValue()));
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null);
    }

    /** Sets the first wheel's items and, for each of them, the items of the second wheel. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        setWheelValues(wheel1, texts(options1Items), mPickerOptions.option1);
        wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        showSecondWheel(wheel1.getValue(), mPickerOptions.option2);
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        if (options1Items != null) {
            setPicker(options1Items, options2Items);
        }
    }

    private void showSecondWheel(int position1, int position2) {
        if (options2Items == null) {
            return;
        }
        List<T> children = position1 < options2Items.size() ? options2Items.get(position1) : null;
        setWheelValues(wheel2, texts(children), position2);
    }

    @Override
    protected void returnData(View submitButton) {
        if (mPickerOptions.optionsSelectListener == null) {
            return;
        }
        int option2 = options2Items == null ? 0 : wheel2.getValue();
        mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), option2, 0, submitButton);
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] result = new String[items.size()];
        for (int i = 0; i < result.length; i++) {
            Object item = items.get(i);
            result[i] = item instanceof IPickerViewData
                    ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return result;
    }
}
