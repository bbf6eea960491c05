/*
 * Collects account, device, language and messaging-SDK state into one text block and shows it in a
 * scrollable text view. Tapping the copy control copies the shown text to the clipboard and
 * confirms with a toast. The text is built once, when the view is created, and is only read after
 * that.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.config.NimConfig;
import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;

public class DebugInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the lines written by buildDebugInfo, so the view shows a snapshot of the values read
     * at creation, not live values.
     */
    private final StringBuilder infoBuilder = new StringBuilder();
    private TextView infoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dy, container, false);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        root.findViewById(R.id.gy).setOnClickListener(this);
        infoView = (TextView) root.findViewById(R.id.gx);
        // The scrolling movement method lets the text view scroll long content on its own, without
        // an enclosing scroll view.
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        buildDebugInfo();
        infoView.setText(infoBuilder.toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gy:
                // Copies the text currently shown, not the builder, and builds the confirmation
                // toast from the application context.
                ClipboardUtils.copyText(getContext(), infoView.getText().toString(),
                        new ClipboardUtils.CopyCallback() {
                            @Override
                            public void onCopied() {
                                ToastUtils.showShort(AppContextHolder.getApplicationContextSafe(),
                                        AppContextHolder.getApplicationContextSafe().getString(R.string.ef));
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void buildDebugInfo() {
        // Each entry is a "key: value" line joined by newlines, and hostEnv is always the fixed
        // text online.
        infoBuilder.append("uid: ").append(User.getInstance().getId());
        infoBuilder.append("\nm2: ").append(DeviceIdProvider.getInstance().getDeviceKey());
        infoBuilder.append("\nversion: ").append(DeviceIdProvider.getInstance().getVersion());
        infoBuilder.append("\nhostEnv: ").append("online");
        infoBuilder.append("\nlang: ").append(LanguageUtils.getLanguage(AppContextHolder.getAppContext()));

        // userStatus is 0 when there is no auth token, 1 for a guest login and 2 for a full login.
        // It stays 0 when a token exists but neither flag is set.
        int status = 0;
        if (!TextUtils.isEmpty(User.getInstance().getAuthToken())) {
            if (User.getInstance().isGuestLogin()) {
                status = 1;
            } else if (User.getInstance().isLogin()) {
                status = 2;
            }
        }
        infoBuilder.append("\nuserStatus: ").append(status);

        // Each of the two messaging fields is added only when it is nonzero, so a zero state
        // leaves its line out entirely.
        if (NimConfig.initState != 0) {
            infoBuilder.append("\nimLoginErr: ").append(NimConfig.initState);
        }
        if (NimConfig.loginState != 0) {
            infoBuilder.append("\nimJoinErr: ").append(NimConfig.loginState);
        }
    }
}
