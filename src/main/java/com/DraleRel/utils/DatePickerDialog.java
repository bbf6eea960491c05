/*
 * A full-screen dialog around an Android DatePicker that starts at today, blocks later dates and
 * reports the chosen day through a listener. The Builder collects button text and listeners, and
 * create passes it to the private constructor. The constructor inflates the layout, binds the
 * views and then sizes the window to the display. Clicking either button runs its listener, if one
 * is set, and then dismisses the dialog.
 */
package com.DraleRel.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dralerel.wegoo.music.R;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends Dialog implements View.OnClickListener{

    private DisplayMetrics metrics;

    private Builder builder;

    private TextView confirmView;
    private TextView cancelView;

    private DatePicker datePicker;

    /**
     * initViews must run before adjustWindow because it fills metrics, which adjustWindow reads
     * for the window size.
     */
    private DatePickerDialog(Context context, Builder builder) {
        super(context, R.style.kz);
        this.builder = builder;
        initViews(context);
        adjustWindow();
    }

    private void initViews(Context context) {
        metrics = ScreenUtils.getDisplayMetrics(context);
        // The content is laid out at the full display size in pixels, taken from the screen
        // metrics.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels);
        View rootView = LayoutInflater.from(context).inflate(R.layout.fx, null);
        addContentView(rootView, params);

        confirmView = (TextView) findViewById(R.id.gw);
        // Empty or null text keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(builder.confirmText)) {
            confirmView.setText(builder.confirmText);
        }
        confirmView.setOnClickListener(this);

        cancelView = (TextView) findViewById(R.id.gv);
        if (!TextUtils.isEmpty(builder.cancelText)) {
            cancelView.setText(builder.cancelText);
        }
        cancelView.setOnClickListener(this);

        datePicker = (DatePicker) findViewById(R.id.gu);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, like DatePicker, so it goes in unchanged. The null
        // listener means date changes are not watched.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // Capping at the current time keeps users from picking a future date, while today stays
        // selectable.
        datePicker.setMaxDate(System.currentTimeMillis());
        // 1 dp is converted to pixels and applied to the selection divider of each spinner.
        setDividerHeight(DisplayUtils.dpToPxNoContext(1.0F));

        // dismissListener may be null, in which case no dismiss callback is set.
        setOnDismissListener(builder.dismissListener);
    }

    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.kz);
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gw:
                if (builder.confirmListener != null) {
                    // The month handed to the listener is zero-based, so March arrives as 2.
                    builder.confirmListener.onDateSelected(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                // Dismisses whether or not a confirm listener was set.
                dismiss();
                break;
            case R.id.gv:
                if (builder.cancelListener != null) {
                    builder.cancelListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    /**
     * 设置分割线的高度
     */
    private void setDividerHeight(final int height){
        try {
            // Divider changing:
            List<NumberPicker> listNb = new ArrayList<>();
            // Expects the picker's first child to hold a LinearLayout whose children are the
            // NumberPicker spinners. Any other view tree throws, and the outer catch then skips
            // the divider change entirely.
            LinearLayout llDate = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0)).getChildAt(0);
            for(int i=0; i<llDate.getChildCount(); i++){
                // A child that is not a NumberPicker fails the cast here, which also ends in the
                // outer catch.
                listNb.add(i, ((NumberPicker)llDate.getChildAt(i)));
            }

            // Set divider height
            for(NumberPicker nb:listNb)
            {
                try {
                    // Sets a private NumberPicker field by reflection. If the field is missing or
                    // can't be set, that picker keeps its default divider and the loop goes on to
                    // the next one.
                    Field dividerField = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                    dividerField.setAccessible(true);
                    dividerField.set(nb, height);
                } catch (Exception e) { }
            }
        }catch(Exception e){}
    }

    /**
     * Holds the dialog settings; setters return this so calls can be chained. The dialog keeps
     * this same builder and reads its listeners again on each click.
     */
    public static class Builder {

        private String confirmText;
        private String cancelText;

        private OnDateSelectedListener confirmListener;
        private View.OnClickListener cancelListener;

        private OnDismissListener dismissListener;

        public Builder setConfirmButton(String text, OnDateSelectedListener listener) {
            confirmText = text;
            confirmListener = listener;
            return this;
        }

        public DatePickerDialog create(Context context) {
            return new DatePickerDialog(context, this);
        }
    }

    /**
     * month uses the zero-based Calendar numbering, while dayOfMonth starts at 1.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

}
