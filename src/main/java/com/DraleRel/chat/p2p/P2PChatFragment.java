/*
 * One-to-one chat fragment that builds the P2P presenter, wires the host activity's follow banner
 * and menu, and can gate the chat behind a coin charge when its arguments ask for a check. The
 * gate runs in order: show progress, load the deduct amount, then showCoinDialog either closes the
 * screen, hides progress, or asks for confirmation. Confirming calls confirmCoinPayment, whose
 * outcome arrives in onChargeFinished. The coinConfirmed flag links the dialog's confirm button to
 * its dismiss listener, so closing the dialog without confirming finishes the activity. Every view
 * callback here runs as a TaskExecutor task that does nothing when the activity is gone or
 * finishing.
 */
package com.DraleRel.chat.p2p;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.chat.ILemonChatContract;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.LemonChatFragment;
import com.DraleRel.circle.chat.viewholder.MessageAdapter;
import com.DraleRel.utils.DraleRelDialog;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

public class P2PChatFragment extends LemonChatFragment implements View.OnClickListener, IP2PChatContract.P2PChatView {
    private IP2PChatContract.IP2PChatPresenter presenter2;
    private View bannerView;
    /**
     * Set by the confirm button before the dialog dismisses. The dismiss listener reads it to tell
     * a confirm from a cancel.
     */
    private boolean coinConfirmed;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
        // session_type 1 shows input, banner, menu and the optional coin check. Type 2 hides the
        // input. Other values change nothing here.
        switch (getArguments().getInt("session_type")) {
            case 1:
                inputView.setVisibility(View.VISIBLE);
                if (getActivity() instanceof LemonChatActivity) {
                    // The banner lives in the host activity, so it is looked up only under
                    // LemonChatActivity. If it is missing, bannerView stays null and
                    // setBannerVisible does nothing.
                    bannerView = getActivity().findViewById(R.id.k5);
                    if (null != bannerView)
                        bannerView.findViewById(R.id.ju).setOnClickListener(this);

                    ((LemonChatActivity) getActivity()).setMenuListener(presenter2);
                }
                if (getArguments().getBoolean("check_chat")) {
                    showProgress(true);
                    presenter2.loadDeductCoin();
                }
                break;
            case 2:
                inputView.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public ILemonChatContract.ILemonChatPresenter createPresenter() {
        // Keeps the typed presenter for P2P calls and attaches this view before returning it as
        // the base type.
        presenter2 = new P2PChatPresenter();
        presenter2.attachView(this);
        return presenter2;
    }

    @Override
    public MessageAdapter createAdapter() {
        return new MessageAdapter();
    }

    @Override
    public void setBannerVisible(final boolean visible) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The guard is checked when the task runs, not when it was submitted.
                if (bannerView == null || getActivity() == null || getActivity().isFinishing())
                    return;

                bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    TextView label = (TextView) bannerView.findViewById(R.id.k4);
                    // The banner text is string cp formatted with the session_name argument.
                    label.setText(String.format(getString(R.string.cp), getArguments().getString("session_name")));
                }
            }
        });
    }

    @Override
    public void showCoinDialog(final int deductCoin) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // A negative amount (the presenter sends -1 on error or missing data) toasts and
                // closes the chat. Zero only hides progress. A positive amount such as 20 asks to
                // confirm a charge of 20 for the named session.
                if (deductCoin < 0) {
                    ToastUtils.showShort(P2PChatFragment.this.getContext(), getString(R.string.ex));
                    getActivity().finish();
                } else if (deductCoin == 0) {
                    showProgress(false);
                } else {
                    new DraleRelDialog.Builder()
                            .setTitle(getContext().getString(R.string.cr))
                            .setMessage(String.format(getContext().getString(R.string.cq), getArguments().getString("session_name"), deductCoin))
                            .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                            .setNegativeButton(getContext().getString(R.string.f), null)
                            .setPositiveButton(getContext().getString(R.string.h), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    coinConfirmed = true;
                                    presenter2.confirmCoinPayment();
                                    StatTracker.logStat("chat1v1_coin_click_confirm", new StatEntity());
                                }
                            })
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Any dismissal without confirming logs a cancel and closes
                                    // the chat. After a confirm, progress stays visible until
                                    // onChargeFinished hides it.
                                    if (!coinConfirmed) {
                                        StatTracker.logStat("chat1v1_coin_click_cancel", new StatEntity());
                                        if (getActivity() != null) {
                                            showProgress(false);
                                            getActivity().finish();
                                        }
                                    }
                                }
                            })
                            .create(getContext()).show();
                    StatTracker.logStat("chat1v1_coin_show", new StatEntity("user"));
                }
            }
        });
    }

    @Override
    public void onChargeFinished(final boolean success) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                // Progress hides in both cases. A failed charge closes the chat after the
                // presenter's error toast.
                showProgress(false);
                if (!success) {
                    getActivity().finish();
                }
            }
        });
    }

    private void showProgress(boolean show) {
        // Only BunBaseActivity hosts have a loading dialog; under any other host this does
        // nothing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof BunBaseActivity) {
            if (show)
                ((BunBaseActivity) getActivity()).showLoadingDialog();
            else
                ((BunBaseActivity) getActivity()).dismissLoadingDialog();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the banner's follow button is handled.
        switch (view.getId()) {
            case R.id.ju:
                presenter2.followUser();
                break;
            default:
                break;
        }
    }
}
