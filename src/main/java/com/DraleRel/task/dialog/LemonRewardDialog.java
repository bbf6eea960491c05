/*
 * Full-screen popup with six styles. Builder gathers texts, amount, image URL, button handlers and
 * a stat key; create defaults the style and constructs the dialog, which inflates the style's
 * layout, binds every view that layout contains and sizes the window. Button clicks record in
 * dismissAction which button closed the dialog, and show and dismiss log stat events under the
 * stat key. Static helpers build a dialog straight from a LemonRemoteData.TaskAward.
 */
package com.DraleRel.task.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class LemonRewardDialog extends Dialog implements View.OnClickListener {

    public enum RewardDialogStyle {
        REWARD_COIN,
        SIGN_IN,
        REWARD_CASH,
        REWARD_FAIL,
        APPRENTICE,
        WITHDRAWAL
    }

    /**
     * builder is assigned before bindContent reads it, and window sizing comes after the content
     * is added.
     */
    private LemonRewardDialog(Context context, Builder builder) {
        super(context, R.style.kz);
        this.builder = builder;
        bindContent(context);
        applyWindowLayout();
    }

    private Builder builder;
    private void bindContent(Context context) {
        // Without a builder the dialog stays empty.
        if(builder==null) {
            return;
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getContext()),ScreenUtils.getScreenHeight(context));
        // Layouts are inflated without a parent, so the full-screen params passed to
        // addContentView set the root's size.
        View view = inflateLayout(context,builder.style);
        addContentView(view,params);

        // One binder serves every style's layout; each view is null-checked, so any view a layout
        // lacks is skipped.
        ImageView imageView = view.findViewById(R.id.kz);
        if(imageView!=null) {
            RelativeLayout.LayoutParams fParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Only SIGN_IN, REWARD_CASH and REWARD_COIN set a picture and a top margin; other
            // styles keep the layout's own, though the params are still reapplied.
            switch (builder.style) {
                case SIGN_IN:
                    imageView.setImageResource(R.drawable.or);
                    fParams.topMargin = DisplayUtils.dpToPx(context,20f);
                    break;
                case REWARD_CASH:
                    imageView.setImageResource(R.drawable.oq);
                    fParams.topMargin = DisplayUtils.dpToPx(context, 25f);
                    break;
                case REWARD_COIN:
                    imageView.setImageResource(R.drawable.op);
                    fParams.topMargin = DisplayUtils.dpToPx(context, 25f);
                    break;
                case APPRENTICE:
                    // APPRENTICE shows a portrait only when imageUrl is set, loading it at 80 by
                    // 80 dp, and then falls into default.
                    SimpleDraweeView imagePortrait = view.findViewById(R.id.c0);
                    if(TextUtils.isEmpty(builder.imageUrl)) {
                        imagePortrait.setVisibility(View.GONE);
                    }else {
                        imagePortrait.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithSize(imagePortrait,builder.imageUrl,
                                DisplayUtils.dpToPx(getContext(),80f),
                                DisplayUtils.dpToPx(getContext(),80f));
                    }
                default:
                    break;
            }
            imageView.setLayoutParams(fParams);
        }

        TextView titleView = view.findViewById(R.id.title);
        if(titleView!=null) {
            titleView.setText(builder.title);
        }

        TextView contentView = view.findViewById(R.id.ga);
        if(contentView!=null) {
            contentView.setText(builder.content);
            // Scrolling movement lets long content scroll inside the text view.
            contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // 0 keeps the layout's text size; a positive value is taken as dip, so 14 means 14dp.
            if(builder.textSize>0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,builder.textSize);
            }
            // textColor holds a color resource id, not a color value; 0 keeps the layout's color.
            if(builder.textColor>0) {
                contentView.setTextColor(getContext().getResources().getColor(builder.textColor));
            }
        }

        TextView subtitleView = view.findViewById(R.id.wn);
        if(subtitleView!=null) {
            // An empty or null subtitle hides the view.
            if(TextUtils.isEmpty(builder.subtitle)) {
                subtitleView.setVisibility(android.view.View.GONE);
            }else {
                subtitleView.setVisibility(android.view.View.VISIBLE);
                subtitleView.setText(builder.subtitle);
                // A TextView marquee scrolls only while the view is selected, so selection is set
                // only when the text's measured width, cut to an int, exceeds 250dp.
                if ((int)subtitleView.getPaint().measureText(subtitleView.getText().toString())
                        > DisplayUtils.dpToPx(getContext(),250f)) {
                    subtitleView.setSelected(true);
                }
            }
        }

        TextView amountView = view.findViewById(R.id.sx);
        if(amountView!=null) {
            // Zero or negative amounts hide the view; 50 shows as +50.
            if(builder.amount>0) {
                amountView.setVisibility(View.VISIBLE);
                amountView.setText("+"+builder.amount);
            }else {
                amountView.setVisibility(View.GONE);
            }
            // REWARD_FAIL hides the amount whatever its value.
            if (builder.style == RewardDialogStyle.REWARD_FAIL) {
                amountView.setVisibility(View.GONE);
            }
        }

        TextView confirmView = view.findViewById(R.id.g8);
        if(confirmView!=null) {
            // The confirm text comes from the builder, and clicks go to this dialog's onClick.
            confirmView.setText(builder.confirmText);
            confirmView.setOnClickListener(this);
        }

        TextView cancelView = view.findViewById(R.id.ds);
        if(cancelView!=null) {
            // The cancel button appears only when cancel text is set.
            cancelView.setVisibility(TextUtils.isEmpty(builder.cancelText)?View.GONE:View.VISIBLE);
            cancelView.setText(builder.cancelText);
            cancelView.setOnClickListener(this);
        }

        View closeControl = view.findViewById(R.id.fa);
        if(closeControl!=null) {
            // closable also governs the back key in onBackPressed.
            closeControl.setVisibility(builder.closable?View.VISIBLE:View.GONE);
            closeControl.setOnClickListener(this);
        }

    }

    /**
     * Each button sets dismissAction before calling dismiss, so the logged event names that
     * button; the caller's listener runs first, while the dialog is still open.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fa:
                dismissAction = "close";
                dismiss();
                break;
            case R.id.g8:
                if(builder.confirmListener!=null) {
                    builder.confirmListener.onClick(v);
                }
                    dismissAction = "confirm";
                    dismiss();
                break;
            case R.id.ds:
                if(builder.cancelListener!=null) {
                    builder.cancelListener.onClick(v);
                }
                dismissAction = "cancel";
                dismiss();
                break;
        }
    }

    /**
     * Sets the window itself to screen size, matching the content params set in bindContent.
     */
    private void applyWindowLayout() {
        Window dialogWindow = getWindow();
        if(dialogWindow!=null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.kz);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width =  ScreenUtils.getScreenWidth(getContext());
            lp.height = ScreenUtils.getScreenHeight(getContext());
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * REWARD_CASH has no case of its own and falls to default, sharing the REWARD_COIN and SIGN_IN
     * layout.
     */
    private View inflateLayout(Context context, RewardDialogStyle style) {
        View view;
        switch (style) {
            case REWARD_FAIL:
                view = LayoutInflater.from(context).inflate(R.layout.hp,null);
                break;
            case REWARD_COIN:
            case SIGN_IN:
                view = LayoutInflater.from(context).inflate(R.layout.ho,null);
                break;
            case APPRENTICE:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.b0,null);
                break;
            case WITHDRAWAL:
                view = LayoutInflater.from(context)
                        .inflate(R.layout.iw,null);
                break;
            default:
                view = LayoutInflater.from(context).inflate(R.layout.ho,null);
                break;
        }
        return view;
    }

    /**
     * Stays back unless a button click sets another value, so a dismissal by any other path is
     * logged as back.
     */
    private String dismissAction = "back";

    @Override
    public void show() {
        // Stat logging is skipped when statKey is empty or null; the show event is logged before
        // the dialog appears.
        if(!TextUtils.isEmpty(builder.statKey)) {
           StatTracker.logStat(builder.statKey,new StatEntity("show"));
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Logs a click event carrying how the dialog closed, then closes it.
        if(!TextUtils.isEmpty(builder.statKey)) {
            StatTracker.logStat(builder.statKey,new StatEntity("click",dismissAction));
        }
        super.dismiss();
    }

    /**
     * Each public helper only picks a style; showDialog does the rest.
     */
    public static void showCoinReward(Context context, LemonRemoteData.TaskAward award) {
        showDialog(context,RewardDialogStyle.REWARD_COIN,award);
    }

    public static void showSignInReward(Context context, LemonRemoteData.TaskAward award) {
        showDialog(context,RewardDialogStyle.SIGN_IN,award);
    }

    public static void showCashReward(Context context, LemonRemoteData.TaskAward award) {
        showDialog(context,RewardDialogStyle.REWARD_CASH, award);
    }

    public static void showFailReward(Context context, LemonRemoteData.TaskAward award) {
        showDialog(context,RewardDialogStyle.REWARD_FAIL, award);
    }

    public static void showWithdrawalReward(Context context, LemonRemoteData.TaskAward award) {
        showDialog(context,RewardDialogStyle.WITHDRAWAL, award);
    }

    private static void showDialog(Context context, RewardDialogStyle style, LemonRemoteData.TaskAward award) {
        // The dialog is shown only for a non-null award and an Activity context that is not
        // finishing; otherwise nothing happens and nothing is reported.
        if (award != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if(!activity.isFinishing()) {
                // Fields of the award fill the dialog; confirming runs award.run() before the
                // dialog closes, and award.awardKey becomes the stat key.
                LemonRewardDialog.Builder taskdialog = new LemonRewardDialog.Builder()
                        .setContent(award.description)
                        .setTitle(award.title)
                        .setAmount(award.award)
                        .setConfirm(award.button_text,new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                award.run();
                            }
                        })
                        .setStyle(style)
                        .setSubtitle(award.desc_deputy)
                        .setStatKey(award.awardKey);
                taskdialog.create(context).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When a builder exists and closable is false, back presses do nothing.
        if(builder == null) {
            super.onBackPressed();
        }else if(builder.closable) {
            super.onBackPressed();
        }
    }

    public static class Builder {
        /**
         * An unset style is replaced with REWARD_COIN in create.
         */
        private RewardDialogStyle style;
        private String title;
        private String subtitle;
        private String content;
        private int amount;
        private int textColor;
        private float textSize;
        private String imageUrl;
        /**
         * Default true: the close control is shown and the back key is allowed.
         */
        private boolean closable = true;
        private boolean keepOpen = false;
        /**
         * Empty or null turns off stat logging.
         */
        private String statKey;
        private String confirmText;
        private View.OnClickListener confirmListener;
        private String cancelText;
        private View.OnClickListener cancelListener;

        public Builder setStyle(RewardDialogStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        /**
         * The listener runs before the dialog dismisses itself; a null listener just closes it.
         */
        public Builder setConfirm(String text, View.OnClickListener listener) {
            this.confirmText = text;
            this.confirmListener = listener;
            return this;
        }

        public Builder setKeepOpen(boolean keepOpen) {
            this.keepOpen = keepOpen;
            return this;
        }

        /**
         * Empty text hides the cancel button, whatever the listener.
         */
        public Builder setCancel(String text, View.OnClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Defaulting matters because bindContent and inflateLayout switch on style, and a switch
         * on a null enum throws NullPointerException.
         */
        public LemonRewardDialog create(Context context) {
            if(style==null) {
                style = RewardDialogStyle.REWARD_COIN;
            }
            LemonRewardDialog dialog = new LemonRewardDialog(context, this);
            return dialog;
        }

        public Builder setStatKey(String statKey) {
            this.statKey = statKey;
            return this;
        }
    }

}
