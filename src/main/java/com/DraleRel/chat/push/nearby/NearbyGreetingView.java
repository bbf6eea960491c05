/*
 * Shows a one-time greeting card from a nearby user to logged-out users and sends a tap on it to
 * the login flow. checkNearbyPush checks an app-config switch and a preference flag, inflates the
 * card, and requests nearby data by device id through the inherited requestData. showNearbyCard
 * fills and shows the card on the UI thread and only then clears the flag. Views must be inflated
 * by initViews before showNearbyCard touches them, and checkNearbyPush ensures this by calling it
 * before the request.
 */
package com.DraleRel.chat.push.nearby;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.media2.AppConfig;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.login.user.User;
import com.DraleRel.remote.BaseRemoteRepository;
import com.DraleRel.login.api.LoginApi;
import com.DraleRel.utils.ToastUtils;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.PrefUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

public class NearbyGreetingView extends BaseRemoteRepository implements View.OnClickListener {

    private Context context;

    private View rootView;
    private TextView nameView;
    private SimpleDraweeView avatarView;
    private TextView subtitleView;

    public NearbyGreetingView(Context context) {
        this.context = context;
    }

    private void initViews() {
        if (rootView == null) {
            // Inflated once and then reused; the null check makes repeated calls harmless.
            rootView = LayoutInflater.from(context).inflate(R.layout.gx, null);
            rootView.setOnClickListener(this);
            nameView = rootView.findViewById(R.id.pp);
            avatarView = rootView.findViewById(R.id.c0);
            subtitleView = rootView.findViewById(R.id.ga);
        }
    }

    // Runs only while the preference flag is set; a logged-in user clears it without showing anything.
    public void checkNearbyPush() {
        // The flag defaults to true, so the check keeps running until something writes false.
        if (AppConfig.isTaskSupported() && PrefUtils.get("dralerel_config", context, "key_check_nearby_push", true)) {
            if (User.getInstance().isLogin()) {
                // Logged-in users never see the card, and clearing the flag stops later checks.
                PrefUtils.put("dralerel_config", context, "key_check_nearby_push", false);
            } else {
                initViews();
                LoginApi.LoginService loginService = LoginApi.getInstance().getService();
                if (loginService != null) {
                    // Only a success with non-null data shows the card; a failure or an empty
                    // reply leaves the flag set, so the next call requests again.
                    requestData(loginService.getNearbyChat(DeviceIdProvider.getInstance().getDeviceId()), new ResponseCallback2<NearbyData>() {
                        @Override
                        public void onSuccess(NearbyData data, RequestInfo requestInfo) {
                            if (data != null && data.data != null) {
                                showNearbyCard(data.data);
                            }
                        }
                    });
                }
            }
        }
    }

    private void showNearbyCard(final NearbyData.NearbyBean bean) {
        // View updates run on the UI thread, not on the callback's thread.
        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-Activity or finishing context shows nothing and leaves the flag set.
                if (context instanceof Activity && !((Activity) context).isFinishing()) {
                    nameView.setText(bean.name);
                    subtitleView.setText(bean.txt);
                    ImageLoader.loadResizedImage(avatarView, bean.avatar, DisplayUtils.dpToPx(context, 35.0F),
                            DisplayUtils.dpToPx(context, 35.0F));

                    // rootView is displayed through the toast helper rather than being attached to
                    // a layout.
                    ToastUtils.showView(context, rootView);

                    PrefUtils.put("dralerel_config", context, "key_check_nearby_push", false);

                    StatTracker.logStat("noti_greet_show", new StatEntity(bean.uid));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        LoginManager.getInstance().checkLogin(context, new LoginFrom("noti_greet"));
    }
}
