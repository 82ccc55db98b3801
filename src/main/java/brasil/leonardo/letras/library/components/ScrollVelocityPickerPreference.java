/*
 * Lets the user pick an int from 0 to 11 in a dialog and stores it as a persisted int preference.
 * onCreateDialogView builds a new NumberPicker each time the dialog opens. onBindDialogView then
 * sets the picker's range and current value, and onDialogClosed reads the value back when the user
 * confirms. The value field mirrors what was last persisted, and onSetInitialValue fills it before
 * any dialog is shown.
 */
package brasil.leonardo.letras.library.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class ScrollVelocityPickerPreference extends DialogPreference {

	private NumberPicker picker;
	private int value;
	public static final int MIN_VALUE = 0;
	public static final int MAX_VALUE = 11;
	public static final boolean WRAP_SELECTOR_WHEEL = false;

	public ScrollVelocityPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollVelocityPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected View onCreateDialogView() {
		// FrameLayout stacks both children in the same area, and only the picker is centred, so
		// the label stays at the top-left corner.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		picker = new NumberPicker(getContext());
		picker.setLayoutParams(params);
		TextView textView = new TextView(getContext());
		textView.setText("Velocidade"); // TODO Hardcode
		FrameLayout dialogView = new FrameLayout(getContext());
		dialogView.addView(textView);
		dialogView.addView(picker);
		return dialogView;
	}

	@Override
	protected void onBindDialogView(View v) {
		super.onBindDialogView(v);
		// The range is set before the value, so an out-of-range stored number such as 15 is
		// clamped to 11 by the picker.
		picker.setMinValue(MIN_VALUE);
		picker.setMaxValue(MAX_VALUE);
		picker.setWrapSelectorWheel(WRAP_SELECTOR_WHEEL);
		picker.setValue(getValue());
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// When the user selects "OK", persist the new value
		if (positiveResult) {
			// Clearing focus commits any number still being typed into the picker, so getValue
			// sees it.
			picker.clearFocus();
			int newValue = picker.getValue();
			if (callChangeListener(newValue)) {
				setValue(newValue);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		setValue(restoreValue ? getPersistedInt(0) : (Integer) defaultValue);
	}

	public void setValue(int value) {
		this.value = value;
		persistInt(this.value);
	}

	public int getValue() {
		return this.value;
	}
}
