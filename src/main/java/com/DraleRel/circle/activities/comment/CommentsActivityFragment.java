/*
 * Implements the comment view. It inflates the layout, builds a CommentPresenterImpl, and hands
 * the presenter's data provider and a CommentAdapter to the BunRecycleView. onClick dispatches
 * taps on the close button, the input field and the send button. The input starts non-editable and
 * only becomes editable after a login check. The input bar is lifted by the keyboard height that
 * KeyboardVisibilityHelper reports; its listener is registered in initViews and removed in
 * onDestroyView.
 */
package com.DraleRel.circle.activities.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.circle.activities.comment.adapter.CommentAdapter;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.music.R;

public class CommentsActivityFragment extends Fragment implements View.OnClickListener, CommentContract.CommentView, KeyboardVisibilityHelper.KeyboardHeightListener {

    private BunRecycleView recyclerView;
    private TextView commentCountView;
    private EditText inputEditText;
    private View sendButton;
    private View inputBar;
    private CommentContract.CommentPresenter presenter;
    private LinearLayoutManager layoutManager;
    private View closeButton;
    private View exposureView;
    private int editableInputType;


    public static CommentsActivityFragment newInstance(Bundle bundle) {
        CommentsActivityFragment fragment = new CommentsActivityFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dx, container, false);
        // Views must exist before the presenter is set up, because loadArguments immediately calls
        // setCommentCount on commentCountView.
        initViews(view);
        initPresenter();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, exposureView, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CommentAdapter adapter = new CommentAdapter(presenter);
        // The presenter was created in onCreateView, which runs before this callback; the adapter
        // also gets the presenter as its like listener.
        recyclerView.setup(presenter.getDataProvider(), adapter);
    }

    private void initPresenter() {
        presenter = new CommentPresenterImpl();
        // attachView must come before loadArguments, since loading the arguments writes the count
        // to the view.
        presenter.attachView(this);
        presenter.loadArguments(getArguments());
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.sm);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        commentCountView = view.findViewById(R.id.fx);
        closeButton = view.findViewById(R.id.c9);
        closeButton.setOnClickListener(this);
        inputEditText = view.findViewById(R.id.io);
        // The editable input type is saved before switching to TYPE_NULL, so a tap cannot open the
        // keyboard until onClick restores that type after the login check.
        editableInputType = inputEditText.getInputType();
        inputEditText.setInputType(InputType.TYPE_NULL);
        inputEditText.setOnClickListener(this);
        sendButton = view.findViewById(R.id.na);
        sendButton.setOnClickListener(this);
        exposureView = view.findViewById(R.id.ge);
        inputBar = view.findViewById(R.id.uo);
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, exposureView, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c9:
                getActivity().finish();
                break;
            case R.id.io:
                // A logged-in user gets the saved input type back, along with focus and the soft
                // keyboard; otherwise the field is reset to TYPE_NULL.
                if (LoginManager.getInstance().checkLogin(getContext(), new LoginFrom("game_comment"))) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        inputEditText.setInputType(editableInputType);
                        inputEditText.setFocusableInTouchMode(true);
                        inputEditText.setFocusable(true);
                        inputEditText.requestFocus();
                        imm.showSoftInput(inputEditText, 0);
                    }
                } else {
                    inputEditText.setInputType(InputType.TYPE_NULL);
                }
                break;
            case R.id.na:
                // Empty text is not sent, and the field is cleared once the presenter has taken
                // the comment.
                if (!TextUtils.isEmpty(inputEditText.getText())) {
                    String comment = inputEditText.getText().toString();
                    presenter.sendComment(comment);
                    inputEditText.setText("");
                }
                break;
        }

    }


    @Override
    public void setCommentCount(int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.dt));
        // A count of 0 shows only the label, while 12 shows the label followed by (12).
        if (count > 0) {
            builder.append("(").append(count).append(")");
        }
        commentCountView.setText(builder.toString());
    }

    @Override
    public BunRecycleView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        if (layoutManager != null) {
            // The bottom margin equals the keyboard height, for example 0 when the keyboard is
            // hidden, so the bar sits just above the keyboard; the cast requires inputBar to have
            // RelativeLayout parameters.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputBar.getLayoutParams();
            params.setMargins(0, 0, 0, keyboardHeight);
            inputBar.setLayoutParams(params);
        }
    }
}
