/*
 * Form for sending coins into a chat. The user types an amount, a count (group chats only) and an
 * optional message. The send button is enabled only when the amount is within both the balance and
 * the contract limits, and the count is within its limits. Views are wired in onCreateView, then
 * onViewCreated builds a ChatSendGiftPresenterImpl, which fetches the balance and calls back
 * through the SendGiftView methods. The text watchers and updateButtonState share the amount,
 * count and maxAmount fields, and a tap on send passes them to the presenter.
 */
package com.DraleRel.circle.chat.gift.send;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

public class ChatSendGiftFragment extends Fragment implements View.OnClickListener, SendGiftContract.SendGiftView {

    private SendGiftContract.SendGiftPresenter presenter;

    private EditText amountEdit;
    private TextView balanceText;
    private TextView amountError;
    private EditText countEdit;
    private TextView countError;
    private EditText messageEdit;
    private TextView amountPreview;
    private TextView sendButton;


    /**
     * The arguments are read here (is_p2p_chat) and by the presenter (topic_id, group_id,
     * is_p2p_chat).
     */
    public static ChatSendGiftFragment newInstance(Bundle bundle) {
        ChatSendGiftFragment fragment = new ChatSendGiftFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.ej, container, false);

        // Views are bound before onViewCreated creates the presenter, so balanceText exists by the
        // time a balance arrives.
        bindViews(fragmentView);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initPresenter();
    }

    /**
     * A new presenter is made each time the view is created; init reads the arguments and starts
     * the balance request.
     */
    private void initPresenter() {
        presenter = new ChatSendGiftPresenterImpl();
        presenter.attachView(this);
        presenter.init(getArguments());
    }

    private void bindViews(View view) {
        view.findViewById(R.id.c9).setOnClickListener(this);
        amountEdit = view.findViewById(R.id.in);
        balanceText = view.findViewById(R.id.c_);
        amountError = view.findViewById(R.id.ig);
        countEdit = view.findViewById(R.id.ip);
        countError = view.findViewById(R.id.qj);
        messageEdit = view.findViewById(R.id.pf);
        amountPreview = view.findViewById(R.id.yw);
        sendButton = view.findViewById(R.id.ul);
        // c9 and ul share onClick, which tells them apart by id.
        sendButton.setOnClickListener(this);

        // personal chat
        if (getArguments() != null && getArguments().getBoolean("is_p2p_chat")) {
            view.findViewById(R.id.sc).setVisibility(View.GONE);
            view.findViewById(R.id.un).setVisibility(View.GONE);
            view.findViewById(R.id.k4).setVisibility(View.GONE);
            count = 1;
        } else {
            view.findViewById(R.id.sc).setVisibility(View.VISIBLE);
            view.findViewById(R.id.k4).setVisibility(View.VISIBLE);
            // -1 marks a count not yet typed: updateButtonState keeps the button disabled but
            // shows no count error for negative values.
            count = -1;
        }

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field becomes 0, which is below MIN_GIFT_AMOUNT, so the
                // minimum-amount error does show.
                if (TextUtils.isEmpty(s)) {
                    amount = 0;
                } else {
                    // Input longer than MAX_GIFT_AMOUNT's 6 digits is cut to its first 6, e.g.
                    // "1234567" becomes "123456", and the cursor moves to the end. setText fires
                    // this watcher again with the shortened text before this call goes on to parse
                    // it.
                    if (s.length() > String.valueOf(SendGiftContract.MAX_GIFT_AMOUNT).length()) {
                        s = s.toString().substring(0, String.valueOf(SendGiftContract.MAX_GIFT_AMOUNT).length());
                        amountEdit.setText(s);
                        Selection.setSelection(amountEdit.getText(), amountEdit.getText().length());
                    }
                    // Parses the field rather than s, so it sees the truncated text.
                    amount = Integer.parseInt(amountEdit.getText().toString());
                }

                // The balance check comes first, so an amount over both the balance and the limit
                // shows only the balance message. Until a balance arrives maxAmount is 0, so any
                // positive amount lands in this branch.
                if (amount > maxAmount) {
                    amountError.setText(getString(R.string.ho));
                    amountError.setVisibility(View.VISIBLE);
                } else if (amount > SendGiftContract.MAX_GIFT_AMOUNT) {
                    amountError.setText(String.format(getString(R.string.jn), SendGiftContract.MAX_GIFT_AMOUNT));
                    amountError.setVisibility(View.VISIBLE);
                } else if (amount < SendGiftContract.MIN_GIFT_AMOUNT) {
                    amountError.setText(String.format(getString(R.string.hz), SendGiftContract.MIN_GIFT_AMOUNT));
                    amountError.setVisibility(View.VISIBLE);
                } else {
                    amountError.setVisibility(View.INVISIBLE);
                }

                // The preview mirrors the raw field text, including an empty one.
                amountPreview.setText(amountEdit.getText());
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // The qualified name is needed because the parameter count shadows the field.
                    ChatSendGiftFragment.this.count = 0;
                } else {
                    // Same truncation as the amount, to MAX_GIFT_COUNT's 3 digits: "1234" becomes
                    // "123", which then fails the max check since 123 > 100.
                    if (s.length() > String.valueOf(SendGiftContract.MAX_GIFT_COUNT).length()) {
                        s = s.toString().substring(0, String.valueOf(SendGiftContract.MAX_GIFT_COUNT).length());
                        countEdit.setText(s);
                        Selection.setSelection(countEdit.getText(), countEdit.getText().length());
                    }
                    ChatSendGiftFragment.this.count = Integer.parseInt(countEdit.getText().toString());
                }

                if (ChatSendGiftFragment.this.count > SendGiftContract.MAX_GIFT_COUNT) {
                    countError.setText(String.format(getString(R.string.jo), SendGiftContract.MAX_GIFT_COUNT));
                    countError.setVisibility(View.VISIBLE);
                } else if (ChatSendGiftFragment.this.count < SendGiftContract.MIN_GIFT_COUNT) {
                    countError.setText(String.format(getString(R.string.i0), SendGiftContract.MIN_GIFT_COUNT));
                    countError.setVisibility(View.VISIBLE);
                } else {
                    countError.setVisibility(View.INVISIBLE);
                }
                updateButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both start at -1 so updateButtonState can tell untouched inputs from typed ones; maxAmount
     * stays 0 until showBalance sets it.
     */
    private int amount = -1, count = -1;
    private float maxAmount;

    @Override
    public void showToast(String message) {
        // Presenter callbacks can arrive while the screen is closing, so UI work is skipped when
        // there is no live activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        ToastUtils.showShort(getContext(), message);
    }

    @Override
    public void showBalance(int balance) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Stores the balance as the upper bound for the amount; text already typed is rechecked
        // only on its next edit.
        maxAmount = balance;
        balanceText.setText(String.valueOf(balance));
    }

    @Override
    public void close() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().finish();
    }

    @Override
    public String getMessage() {
        // A message that is blank after trimming is replaced by the default string gm; otherwise
        // the untrimmed text is returned.
        return TextUtils.isEmpty(messageEdit.getText().toString().trim())
                ? getString(R.string.gm)
                : messageEdit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.c9:
                getActivity().finish();
                break;
            case R.id.ul:
                // Sends the latest parsed values; updateButtonState enables this button only once
                // every check passes.
                presenter.sendGift(count, amount, getMessage());
                break;
        }
    }

    /**
     * Checks the amount before the count, so only the first rule that fails shows its error here.
     * It never hides an error; the watchers do that. Negative values, such as the initial -1,
     * disable the button without an error. Example: amount 500, balance 1000 and count 0 pass
     * every amount check, then fail the minimum-count check, which shows its error and disables
     * the button.
     */
    private void updateButtonState() {
        if (amount > maxAmount) {
            amountError.setText(getString(R.string.ho));
            amountError.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        } else if (amount > SendGiftContract.MAX_GIFT_AMOUNT) {
            String formatError = String.format(getString(R.string.jn), SendGiftContract.MAX_GIFT_AMOUNT);
            amountError.setText(formatError);
            amountError.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        } else if (amount < SendGiftContract.MIN_GIFT_AMOUNT) {
            if (amount >= 0) {
                amountError.setText(String.format(getString(R.string.hz), SendGiftContract.MIN_GIFT_AMOUNT));
                amountError.setVisibility(View.VISIBLE);
            }
            sendButton.setEnabled(false);
        } else if (count > SendGiftContract.MAX_GIFT_COUNT) {
            countError.setText(String.format(getString(R.string.jo), SendGiftContract.MAX_GIFT_COUNT));
            countError.setVisibility(View.VISIBLE);
            sendButton.setEnabled(false);
        } else if (count < SendGiftContract.MIN_GIFT_COUNT) {
            if (count >= 0) {
                countError.setText(String.format(getString(R.string.i0), SendGiftContract.MIN_GIFT_COUNT));
                countError.setVisibility(View.VISIBLE);
            }
            sendButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
        }
    }
}
