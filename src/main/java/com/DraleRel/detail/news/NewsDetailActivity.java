/*
 * Builds the article page from the intent's bean. The back button and the author row share one
 * click handler, which tells them apart by view identity. The layout from getLayoutId holds every
 * view itself, so no fragment or container is involved. The author row is wired only when the
 * article has an author.
 */
package com.DraleRel.detail.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.detail.news.data.NewsDetailBean;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

/**
 * Shows a text-and-picture article (extra "news_detail", a NewsDetailBean): its author on top,
 * which opens the author's page, and the HTML body below. Without an article the page closes.
 */
public class NewsDetailActivity extends BunBaseActivity implements View.OnClickListener {

    private NewsDetailBean news;
    private View backButton;
    private View authorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when createFailed is set during the base onCreate, before any view is looked up or
        // the extra is read.
        if (createFailed) {
            return;
        }
        news = (NewsDetailBean) getIntent().getSerializableExtra("news_detail");
        if (news == null) {
            finish();
            return;
        }

        backButton = findViewById(R.id.new_news_detail_back);
        backButton.setOnClickListener(this);

        authorView = findViewById(R.id.new_news_detail_author_row);
        NewsDetailBean.AuthorInfo author = news.author;
        if (author != null) {
            SimpleDraweeView avatar = (SimpleDraweeView) findViewById(R.id.new_news_detail_avatar);
            ImageLoader.loadImage(avatar, author.avatar);
            ((TextView) findViewById(R.id.new_news_detail_author)).setText(author.name);
            authorView.setOnClickListener(this);
        } else {
            // The hidden row gets no click listener, so onClick never sees it for an article
            // without an author.
            authorView.setVisibility(View.GONE);
        }

        WebView body = (WebView) findViewById(R.id.new_news_detail_body);
        // A null or empty body loads an empty page instead of handing null to the WebView; the
        // null base URL leaves relative links unresolved.
        body.loadDataWithBaseURL(null, TextUtils.isEmpty(news.html) ? "" : news.html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == authorView && news.author != null && !TextUtils.isEmpty(news.author.id)) {
            AuthorInfo info = new AuthorInfo(news.author.id);
            info.setName(news.author.name);
            info.setIcon(news.author.avatar);
            Navigator.openAuthorInfo(this, info);
        }
    }

    @Override
    public Fragment createFragment() {
        // Returning null and container 0 means the base class places no fragment.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_news_detail;
    }

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public boolean isImmersiveEnabled() {
        return false;
    }
}
