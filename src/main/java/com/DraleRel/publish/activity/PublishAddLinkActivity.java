/*
 * Screen where the user enters a web link and returns it to the caller as an activity result. On
 * creation it binds the views, offers any network URL found on the clipboard as a tappable hint
 * for five seconds, and requests link rules from the server. Every edit reruns isLinkValid, which
 * shows or hides the error text and enables or disables the submit button. The same check gates
 * submitLink. Once loaded, the rules set the hint and error texts and can restrict accepted links
 * to certain domains. A keyboard listener, added in initViews and removed in onDestroy, pads the
 * content above the keyboard.
 */
package com.DraleRel.publish.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.publish.bean.PublishLinkRulesData;
import com.DraleRel.publish.remote.LinkRulesLoader;
import com.DraleRel.utils.KeyboardVisibilityHelper;
import com.peldavo.gids.baselibs.listener.ResponseCallback2;
import com.peldavo.gids.baselibs.listener.RequestInfo;
import com.peldavo.gids.baselibs.utils.ClipboardUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.TaskExecutor;
import com.dralerel.wegoo.music.R;

import java.util.List;

public class PublishAddLinkActivity extends BunBaseActivity implements View.OnClickListener, KeyboardVisibilityHelper.KeyboardHeightListener
{
    private String tag = "PublishAddLinkActivity";

    private View closeButton;
    private View submitButton;
    private TextView hintText;
    private EditText linkEditText;
    private TextView errorText;
    private TextView pasteHint;
    private ViewGroup linkContainer;
    private ViewGroup contentView;
    /**
     * Bottom padding from the layout, read once in initViews. Keyboard padding is always computed
     * from this base, so repeated height changes do not add up.
     */
    private int contentBottomPadding;

    /**
     * Stays null until the rules request succeeds with non-null data. While it is null,
     * isLinkValid accepts any network URL.
     */
    public PublishLinkRulesData.PublishLinkRules linkRules;

    /**
     * Created lazily by ensureLoader on the first rules request.
     */
    private LinkRulesLoader linkRulesLoader;

    @Override
    public int getContainerId()
    {
        return 0;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.ar;
    }

    @Override
    public Fragment createFragment()
    {
        return null;
    }

    @Override
    public boolean isImmersiveEnabled()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        applyStatusBarBackground();
        // Views must be bound first, because fillClipboardLink writes to pasteHint and the rules
        // callback writes to hintText and errorText.
        initViews();
        fillClipboardLink();
        loadLinkRules();
    }

    private void loadLinkRules()
    {
        ensureLoader();
        linkRulesLoader.loadLinkRules(new ResponseCallback2<PublishLinkRulesData>()
        {
            @Override
            public void onSuccess(PublishLinkRulesData publishLinkRulesData, RequestInfo requestInfo)
            {
                super.onSuccess(publishLinkRulesData, requestInfo);
                // The field is assigned directly in the request callback, so later validation uses
                // the new rules at once. Only the text updates are posted through TaskExecutor.
                linkRules = publishLinkRulesData.data;
                if (linkRules != null)
                {
                    TaskExecutor.getInstance().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            hintText.setText(linkRules.linkHint);
                            // The error text keeps its layout text unless the server sends a
                            // non-empty tip.
                            if (!TextUtils.isEmpty(linkRules.checkTip))
                            {
                                errorText.setText(linkRules.checkTip);
                            }
                        }
                    });
                }
            }
        });
    }

    private void fillClipboardLink()
    {
        String text = ClipboardUtils.readClipboardText(this);
        if (!TextUtils.isEmpty(text))
        {
            text = text.trim();
            LogUtils.d(tag, "text: " + text);
            if (URLUtil.isNetworkUrl(text))
            {
                pasteHint.setText(text);
                pasteHint.setVisibility(View.VISIBLE);
                // The hint hides itself after 5000 ms, whether or not it was tapped.
                pasteHint.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        pasteHint.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    }

    private void initViews()
    {
        closeButton = findViewById(R.id.af);
        closeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.ai);
        submitButton.setOnClickListener(this);
        hintText = (TextView) findViewById(R.id.aj);
        linkEditText = (EditText) findViewById(R.id.ah);
        linkEditText.addTextChangedListener(inputWatcher);
        errorText = (TextView) findViewById(R.id.ag);
        pasteHint = (TextView) findViewById(R.id.ak);
        pasteHint.setVisibility(View.GONE);
        pasteHint.setOnClickListener(this);
        linkContainer = (ViewGroup) findViewById(R.id.i1);
        contentView = (ViewGroup) findViewById(R.id.to);
        contentBottomPadding = contentView.getPaddingBottom();
        // Registers this activity for keyboard height callbacks on linkContainer. onDestroy passes
        // false with the same container to remove it.
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, linkContainer, true);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.af:
                // Closing finishes without setting a result.
                finish();
                break;
            case R.id.ai:
                submitLink();
                break;
            case R.id.ak:
                applyPasteHint();
                break;
        }
    }

    private void submitLink()
    {
        // Invalid input is ignored here without feedback, because the watcher has already shown
        // the error and disabled the button.
        if (isLinkValid())
        {
            Intent data = new Intent();
            // The caller reads the trimmed link under this key from the RESULT_OK intent.
            data.putExtra("ADD_LINK_URL_KEY", getInputLink());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    // A link is valid when it is a network URL containing one of the allowed domains, if any are set
    private boolean isLinkValid()
    {
        String link = getInputLink();
        if (!URLUtil.isNetworkUrl(link))
        {
            return false;
        }

        if (linkRules == null)
        {
            return true;
        }

        List<String> domains = linkRules.checkDomain;
        if (domains != null && domains.size() > 0)
        {
            for (String domain : domains)
            {
                if (domain != null && link.contains(domain))
                {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    private void applyPasteHint()
    {
        String hint = pasteHint.getText().toString().trim();
        if (!TextUtils.isEmpty(hint))
        {
            // Setting the text fires inputWatcher, so validation and the button state update
            // immediately. The cursor is then moved to the end.
            linkEditText.setText(hint);
            linkEditText.setSelection(hint.length());
            pasteHint.setVisibility(View.GONE);
        }
    }

    private TextWatcher inputWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs after every change, including the programmatic one from applyPasteHint.
            if (isLinkValid())
            {
                errorText.setVisibility(View.GONE);
                submitButton.setEnabled(true);
            }
            else
            {
                errorText.setVisibility(View.VISIBLE);
                submitButton.setEnabled(false);
            }
        }
    };

    private String getInputLink()
    {
        return linkEditText.getText().toString().trim();
    }

    private void ensureLoader()
    {
        if (linkRulesLoader == null)
        {
            linkRulesLoader = new LinkRulesLoader();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        KeyboardVisibilityHelper.getInstance().toggleLayoutListener(this, linkContainer, false);
    }

    @Override
    public void onKeyboardHeightChanged(int height)
    {
        // Example: with a base bottom padding of 16 and a keyboard height of 600, the padding
        // becomes 616. A height of 0 or less restores 16. The other sides keep their current
        // padding.
        if (height > 0)
        {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentBottomPadding + height);
        }
        else
        {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), contentBottomPadding);
        }
    }
}
