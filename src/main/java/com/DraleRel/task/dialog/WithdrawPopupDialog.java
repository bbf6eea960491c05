/*
 * Shows a full-screen popup filled from remote CoreData: title, scrollable description, an
 * underlined FAQ link, an optional award line, and confirm and cancel buttons. Each button handler
 * stores its action in clickAction before calling dismiss, and dismiss logs that action under the
 * same stat key that show logs to. Confirm also starts a login check. The FAQ link keeps this
 * popup open and opens a second dialog built from the extra_* fields. That dialog's dismissal logs
 * confirm or close, depending on whether its positive button set extraClicked.
 */
package com.DraleRel.task.dialog;

import com.peldavo.gids.baselibs.utils.ScreenUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.task.bean.NewUserLoginTaskRemoteData;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class WithdrawPopupDialog extends Dialog implements View.OnClickListener {

    private NewUserLoginTaskRemoteData.CoreData coreData;

    /**
     * Read by dismiss for logging; it stays "back" until a button handler overwrites it, and it is
     * never reset, so a later dismissal that no button started reports the last value set.
     */
    private String clickAction = "back";
    /**
     * Only the FAQ dialog's positive button sets this, and the FAQ dismiss listener resets it
     * after logging, so each FAQ dismissal reports its own action.
     */
    private boolean extraClicked;

    public WithdrawPopupDialog(Context context, NewUserLoginTaskRemoteData.CoreData coreData) {
        // The same style resource is used as the dialog theme here and as the window animation in
        // applyWindowLayout.
        super(context, R.style.kz);
        this.coreData = coreData;
        // Views are attached first, then the window itself is sized, so content and window both
        // span the whole screen.
        setupViews(context);
        applyWindowLayout();
    }

    private void setupViews(Context context) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()),
                ScreenUtils.getScreenHeight(context));
        View contentView = LayoutInflater.from(context).inflate(R.layout.ew, null);
        addContentView(contentView, params);
        // When coreData is null nothing is bound: no text is set and no view gets a click
        // listener.
        if (coreData != null) {
            TextView titleText = contentView.findViewById(R.id.title);
            titleText.setText(coreData.title);

            TextView popupContent = contentView.findViewById(R.id.ga);
            popupContent.setText(coreData.description);
            // Lets a description longer than its view scroll inside the TextView.
            popupContent.setMovementMethod(ScrollingMovementMethod.getInstance());

            TextView faqBtn = contentView.findViewById(R.id.wn);
            faqBtn.setText(coreData.subtitle);
            // setFlags replaces every paint flag with underline alone, which clears antialiasing,
            // so the next line turns it back on.
            faqBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            faqBtn.getPaint().setAntiAlias(true);
            faqBtn.setOnClickListener(this);

            TextView awardTipText = contentView.findViewById(R.id.sx);
            // TextUtils.isEmpty is true for both null and "", so the award line appears only when
            // award_content has text.
            if (!TextUtils.isEmpty(coreData.award_content)) {
                awardTipText.setVisibility(View.VISIBLE);
                awardTipText.setText(coreData.award_content);
            } else {
                awardTipText.setVisibility(View.GONE);
            }

            TextView confirmBtn = contentView.findViewById(R.id.g8);
            confirmBtn.setText(coreData.button_text);
            confirmBtn.setOnClickListener(this);

            TextView cancelBtn = contentView.findViewById(R.id.ds);
            cancelBtn.setText(coreData.button_cancel);
            cancelBtn.setOnClickListener(this);

            View closeButton = contentView.findViewById(R.id.fa);
            // Hidden from the start but still given a listener, which maps to the "close" action
            // in onClick.
            closeButton.setVisibility(View.GONE);
            closeButton.setOnClickListener(this);
        }
    }

    private void applyWindowLayout() {
        Window currentWindow = getWindow();
        if (currentWindow != null) {
            currentWindow.setGravity(Gravity.CENTER);
            currentWindow.setWindowAnimations(R.style.kz);
            WindowManager.LayoutParams lp = currentWindow.getAttributes();
            // The window is set to the full screen size so the popup covers the whole display.
            lp.width = ScreenUtils.getScreenWidth(getContext());
            lp.height = ScreenUtils.getScreenHeight(getContext());
            currentWindow.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g8: {
                // Set before dismiss, because dismiss logs whatever clickAction holds at that
                // moment.
                clickAction = "confirm";
                // The login check starts with this source tag before the popup closes.
                LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("popup_withdraw_1"));
                dismiss();
                break;
            }
            case R.id.ds: {
                clickAction = "cancel";
                dismiss();
                break;
            }
            case R.id.fa:
                clickAction = "close";
                dismiss();
                break;
            case R.id.wn:
                // The FAQ click is logged at once and does not dismiss, so this popup stays behind
                // the FAQ dialog.
                StatTracker.logStat("popup_withdraw_1_10peso",
                        new StatEntity("click", "faq"));
                showFaqDialog();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        StatTracker.logStat("popup_withdraw_1_10peso", new StatEntity("show"));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Logged on every dismissal, whatever caused it.
        StatTracker.logStat("popup_withdraw_1_10peso", new StatEntity("click", clickAction));
    }

    // The back key does not close this dialog.
    @Override
    public void onBackPressed() {
    }

    private void showFaqDialog() {
        // With no coreData the FAQ link does nothing, since setupViews never attached its listener
        // anyway.
        if (coreData != null) {
            // extra_content is parsed as HTML, so its markup is rendered in the message.
            new DraleRelDialog.Builder().setTitle(coreData.extra_title).setStyle(DraleRelDialog.DialogStyle.MESSAGE).
                    setHtmlMessage(Html.fromHtml(coreData.extra_content)).setPositiveButton(coreData.extra_button_text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    extraClicked = true;
                }
            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Reports "confirm" only if the positive button ran since the last
                            // reset, otherwise "close".
                            StatTracker.logStat("popup_withdraw_1.5_faq", new StatEntity("click", extraClicked ? "confirm" : "close"));
                            extraClicked = false;
                        }
                    })
                    .create(getContext()).show();
            StatTracker.logStat("popup_withdraw_1.5_faq", new StatEntity("show"));

        }
    }
}
