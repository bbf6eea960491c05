/*
 * Builds a full-screen dialog that lets the user pick one string from a list with a NumberPicker.
 * The Builder collects values, selected index, button text and listeners, and create hands it to
 * the private constructor, which inflates the layout, binds the buttons and picker, then sizes the
 * window. The confirm view reports the picked index and string before dismissing; the cancel view
 * runs its optional callback and dismisses.
 */
package com.DraleRel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {

    public static class Builder {
        private String title;
        private String message;
        private String[] values;
        private int selectedIndex;
        private DialogInterface.OnDismissListener dismissListener;
        private ValueSelectListener confirmListener;
        private View.OnClickListener cancelListener;

        public Builder setConfirmButton(String text, ValueSelectListener listener) {
            // The text is kept as title and shown on the confirm button only when non-empty.
            this.title = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setValues(String[] values) {
            this.values = values;
            return this;
        }

        public Builder setSelectedIndex(int index) {
            this.selectedIndex = index;
            return this;
        }

        public NumberPickerDialog create(Context context) {
            return new NumberPickerDialog(context, this);
        }
    }

    public interface ValueSelectListener {
        void onValueSelected(int index, String value);
    }

    private Builder builder;
    private String[] displayValues;
    private DisplayMetrics metrics;
    private TextView cancelButton;
    private NumberPicker picker;
    private TextView confirmButton;
    public List<String> valueList;

    private NumberPickerDialog(Context context, Builder builder) {
        super(context, R.style.kz);
        this.builder = builder;
        // initViews must run first because setupWindow reads the metrics it stores.
        initViews(context);
        setupWindow();
    }

    private void initViews(Context context) {
        displayValues = builder.values;
        if (displayValues == null) {
            // A null array becomes empty so valueList and the later bounds checks still work.
            displayValues = new String[0];
        }
        // Fixed-size list backed by displayValues, used to turn the picked index back into its
        // string.
        valueList = Arrays.asList(displayValues);
        metrics = ScreenUtils.getDisplayMetrics(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        addContentView(LayoutInflater.from(context).inflate(R.layout.fy, null), params);
        confirmButton = (TextView) findViewById(R.id.gw);
        if (!TextUtils.isEmpty(builder.title)) {
            confirmButton.setText(builder.title);
        }
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.gv);
        if (!TextUtils.isEmpty(builder.message)) {
            cancelButton.setText(builder.message);
        }
        cancelButton.setOnClickListener(this);
        picker = (NumberPicker) findViewById(R.id.uu);
        // With no values the picker shows one blank entry over the range 0 to 0, so the displayed
        // values still cover the range.
        picker.setDisplayedValues(displayValues.length > 0 ? displayValues : new String[]{""});
        picker.setMinValue(0);
        picker.setMaxValue(displayValues.length > 0 ? displayValues.length - 1 : 0);
        picker.setValue(builder.selectedIndex);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Divider thickness is 1dp converted to pixels, applied through setDividerHeight.
        setDividerHeight(picker, DisplayUtils.dpToPxNoContext(1.0F));
        setOnDismissListener(builder.dismissListener);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(17);
            window.setWindowAnimations(R.style.kz);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window takes the full display size, the same size given to the content view.
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gv:
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(v);
                }
                dismiss();
                break;
            case R.id.gw:
                if (builder.confirmListener != null) {
                    // With an empty list the picker value is 0, which fails the bounds check, so
                    // the listener gets index 0 and an empty string.
                    int index = picker.getValue();
                    String value = "";
                    if (index >= 0 && index < valueList.size()) {
                        value = valueList.get(index);
                    }
                    builder.confirmListener.onValueSelected(index, value);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    // Sets the picker's private divider height via reflection
    private void setDividerHeight(NumberPicker picker, int height) {
        // Scans NumberPicker's own declared fields; if none has this name nothing changes, and an
        // access failure is printed while the scan goes on.
        for (Field field : NumberPicker.class.getDeclaredFields()) {
            try {
                if (field.getName().equals("mSelectionDividerHeight")) {
                    field.setAccessible(true);
                    field.set(picker, height);
                    return;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
