/*
 * Settings screen that mirrors three switches onto AutoPlaySettings and routes a list of rows to
 * other screens, cache clearing and logout. onCreate sets the layout, wires the views in initViews
 * and then syncs the switches from stored settings, so the switch listeners are already attached
 * when setChecked runs. onCheckedChanged writes each switch back to its setting, and the
 * notification switch also toggles NIMClient notifications. Clearing the cache shows a loading
 * dialog that the CacheUtils callback dismisses after refreshing the size label.
 */
package com.DraleRel.author.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.author.mine.cache.CacheUtils;
import com.DraleRel.login.LoginManager;
import com.DraleRel.login.user.User;
import com.DraleRel.media2.AppConfig;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.dralerel.wegoo.music.R;
import com.netease.nimlib.sdk.NIMClient;

/**
 * 设置
 */
public class SetupActivity extends BunBaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private final String TAG = "SetupActivity";

    private View backButton;
    private Switch messageSwitch;
    private Switch pushSwitch;
    private Switch notificationSwitch;

    private TextView cacheSizeText;
    private View privacyButton;
    private View clearCacheButton;
    private View userAgreementButton;
    private View logoutButton;
    private View accountSecurityButton;
    private View helpButton;
    private View helpDivider;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, since every findViewById there reads from
        // it.
        setContentView(R.layout.at);
        applyStatusBarBackground();
        initViews();
        // Listeners are already attached, so any setChecked that changes a switch calls
        // onCheckedChanged and writes the same value back.
        syncSwitchStates();
    }

    private void syncSwitchStates() {
        // messageSwitch mirrors Wi-Fi autoplay, pushSwitch mobile autoplay and notificationSwitch
        // the notification flag.
        messageSwitch.setChecked(AutoPlaySettings.isWifiAutoPlay());
        pushSwitch.setChecked(AutoPlaySettings.isMobileAutoPlay());
        notificationSwitch.setChecked(AutoPlaySettings.isNotificationEnabled());
        updateCacheSize();
    }

    private void initViews() {
        backButton = findViewById(R.id.c9);
        backButton.setOnClickListener(this);
        messageSwitch = (Switch)findViewById(R.id.a28);
        messageSwitch.setOnCheckedChangeListener(this);
        pushSwitch = (Switch)findViewById(R.id.p_);
        pushSwitch.setOnCheckedChangeListener(this);
        notificationSwitch = (Switch)findViewById(R.id.qh);
        notificationSwitch.setOnCheckedChangeListener(this);
        privacyButton = findViewById(R.id.nl);
        privacyButton.setOnClickListener(this);
        cacheSizeText = (TextView)findViewById(R.id.dq);
        clearCacheButton = findViewById(R.id.f7);
        clearCacheButton.setOnClickListener(this);
        userAgreementButton = findViewById(R.id.p);
        userAgreementButton.setOnClickListener(this);
        logoutButton = findViewById(R.id.oh);
        logoutButton.setOnClickListener(this);
        // The logout row is shown only while a user is signed in.
        if (User.getInstance().isLogin()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }
        accountSecurityButton = findViewById(R.id.rx);
        accountSecurityButton.setOnClickListener(this);
        initHelpViews();
    }

    private void initHelpViews() {
        helpButton = findViewById(R.id.ja);
        helpButton.setOnClickListener(this);
        helpDivider = findViewById(R.id.j9);
        // The help row and its divider are shown or hidden together, and are visible only when the
        // mine page index equals DEFAULT_INDEX_A.
        if (AppConfig.getMinePageIndex() == AppConfig.DEFAULT_INDEX_A) {
            helpButton.setVisibility(View.VISIBLE);
            helpDivider.setVisibility(View.VISIBLE);
        } else {
            helpButton.setVisibility(View.GONE);
            helpDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public Fragment createFragment() {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.c9:
                finish();
                break;
            case R.id.nl:
                Navigator.openLanguageSelect(this);
                break;
            case R.id.f7:
                clearCache();
                break;
            case R.id.p:
                Navigator.openAbout(this);
                break;
            case R.id.oh:
                // Logs out, then closes settings and returns to the previous screen.
                LoginManager.getInstance().logOut(this);
                finish();
                break;
            case R.id.rx:
                Navigator.openLicense(this);
                break;
            case R.id.ja:
                Navigator.openFeedback(this);
                StatTracker.logStat("help", new StatEntity("", "", "setup"));
                break;
        }
    }

    private void clearCache() {
        // The dialog is dismissed only inside onFinish, after the size label is refreshed and
        // before the toast.
        showLoadingDialog();
        CacheUtils.clearCache(this, new CacheUtils.ClearCallback() {
            @Override
            public void onFinish() {
                updateCacheSize();
                dismissLoadingDialog();
                ToastUtils.showLong(SetupActivity.this, getResources().getString(R.string.d5));
            }
        });
        // Called once CacheUtils.clearCache returns; it does not wait for onFinish.
        ImageLoader.clearCache();
    }

    private void updateCacheSize() {
        // Any exception while reading or setting the size leaves the label as it was.
        try {
            cacheSizeText.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.a28:
                AutoPlaySettings.setWifiAutoPlay(isChecked);
                break;
            case R.id.p_:
                AutoPlaySettings.setMobileAutoPlay(isChecked);
                break;
            case R.id.qh:
                AutoPlaySettings.setNotificationEnabled(isChecked);
                // The setting is already saved before this call, so a failure here only prints the
                // stack trace and leaves the stored flag changed.
                try {
                    NIMClient.toggleNotification(isChecked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
