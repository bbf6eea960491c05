/*
 * A full-width popup menu whose four option views report a type number to an
 * OnOptionSelectedListener and then dismiss the popup. Before each show, showAtLocation sizes the
 * container view to span from the anchor's top edge to the bottom of the display. Two further
 * views only dismiss the popup.
 */
package com.DraleRel.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.view.popup.BasePopupWindow;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.dralerel.wegoo.music.R;

public class PublishMenuPopup extends BasePopupWindow {

    private OnOptionSelectedListener listener;

    public PublishMenuPopup(Context context) {
        super(context, R.layout.hl);
        // Clipping is off and the height is the full display height, so the window may extend past
        // the screen bounds.
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ScreenUtils.getDisplayMetrics(context).heightPixels);
    }

    public void setListener(OnOptionSelectedListener optionListener) {
        this.listener = optionListener;
    }


    @Override
    public void onCreateContent(View contentView) {
        firstText = (TextView) contentView.findViewById(R.id.za);
        secondButton = contentView.findViewById(R.id.z4);
        secondButton.setOnClickListener(this);
        secondText = (TextView) contentView.findViewById(R.id.zb);
        firstButton = contentView.findViewById(R.id.z6);
        firstButton.setOnClickListener(this);
        thirdText = (TextView) contentView.findViewById(R.id.zc);
        thirdButton = contentView.findViewById(R.id.z8);
        thirdButton.setOnClickListener(this);
        fourthText = (TextView) contentView.findViewById(R.id.zd);
        fourthButton = contentView.findViewById(R.id.z_);
        fourthButton.setOnClickListener(this);
        contentView.findViewById(R.id.ds).setOnClickListener(this);
        container = contentView.findViewById(R.id.d0);
        // The container gets this click listener too, but its id matches no case in onClick, so a
        // tap on it is consumed and does nothing else.
        container.setOnClickListener(this);
        contentView.findViewById(R.id.ge).setOnClickListener(this);
    }

    private TextView firstText, secondText, thirdText, fourthText;
    private View firstButton, secondButton, thirdButton, fourthButton, container;

    @Override
    public void onClick(View v) {
        // Option ids map to types as z6→1, z4→2, z8→3 and z_→4; each option dismisses the popup
        // after notifying, and still dismisses when no listener is set.
        int id = v.getId();
        switch (id){
            case R.id.ds:
            case R.id.ge:

                dismiss();
                break;
            case R.id.z4:
                if (listener != null){
                    listener.onOptionSelected(2);
                }
                dismiss();
                break;
            case R.id.z6:
                if (listener != null) {
                    listener.onOptionSelected(1);
                }
                dismiss();
                break;
            case R.id.z8:
                if (listener != null){
                    listener.onOptionSelected(3);
                }
                dismiss();
                break;
            case R.id.z_:
                if (listener != null){
                    listener.onOptionSelected(4);
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        buildContainerHeight(parent);
        super.showAtLocation(parent, gravity, x, y);
    }


    private void buildContainerHeight(View anchor) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The height is the display height minus the anchor's top on screen; for example, a
        // 1920-pixel display and an anchor at y 1800 give a 120-pixel container.
        layoutParams.height = ScreenUtils.getDisplayMetrics(AppContextHolder.getApplicationContextSafe()).heightPixels - location[1];
        container.setLayoutParams(layoutParams);
    }

    public interface OnOptionSelectedListener{
        /**
         * type is 1 to 4, one value per option view.
         */
        void onOptionSelected(int type);
    }

}
