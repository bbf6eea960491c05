/*
 * Lists five languages, marking the currently stored choice, in a vertical RecyclerView. Tapping
 * the back view finishes the screen. Tapping a language other than the stored one does several
 * things in order: it unsubscribes the current-language topic, stores the new code and updates the
 * app resources, subscribes again, and then starts MainActivity as the root of a new task.
 */
package com.DraleRel.author.mine.language;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.MainActivity;
import com.DraleRel.author.mine.language.locale.LanguageUtils;
import com.DraleRel.fcm.LangTopicSubscriber;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Multilingual selection page
 */
public class LanguageSelectActivity extends BunBaseActivity
        implements View.OnClickListener, LanguageAdapter.OnItemClickListener {

    private View backView;
    private RecyclerView languageList;
    private LanguageAdapter adapter;

    @Override
    public int getContainerId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ab;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBarBackground();
        backView = (View) findViewById(R.id.ni);
        backView.setOnClickListener(this);
        languageList = (RecyclerView) findViewById(R.id.nj);
        LinearLayoutManager llm = new LinearLayoutManager(LanguageSelectActivity.this, LinearLayoutManager.VERTICAL, false);
        languageList.setLayoutManager(llm);
        adapter = new LanguageAdapter();
        languageList.setAdapter(adapter);
        // Items are built once here, so their selected flags reflect the code stored when the
        // screen was created.
        adapter.setItems(buildItems(LanguageSelectActivity.this));
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ni:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The code is saved first, so subscribeCurrentLangTopic2 runs after the new code is stored.
     * NEW_TASK together with CLEAR_TASK removes every activity already in the task, this one
     * included, and makes MainActivity the new root. Screens shown afterwards are therefore
     * created fresh.
     */
    private void applyLanguage(int code) {
        LanguageUtils.saveSelection(LanguageSelectActivity.this, code);
        LangTopicSubscriber.subscribeCurrentLangTopic2(this);
        Intent intent = new Intent(LanguageSelectActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Each item's code equals its list position and matches a LanguageUtils.resolveLocale case.
     * Code 0 is the locale taken from the system, 1 is simplified Chinese, 2 is en-US, 3 is es-MX
     * and 4 is pt-BR. A null context yields an empty list.
     */
    private List<LanguageItem> buildItems(Context context) {
        List<LanguageItem> items = new ArrayList<>();
        if (context != null) {
            int selectedIndex = LanguageUtils.getSelectedIndex(context);
            Resources resources = context.getResources();
            items.add(new LanguageItem(0, resources.getString(R.string.fq), selectedIndex == 0));
            items.add(new LanguageItem(1, resources.getString(R.string.g), selectedIndex == 1));
            items.add(new LanguageItem(2, resources.getString(R.string.k), selectedIndex == 2));
            items.add(new LanguageItem(3, resources.getString(R.string.a3), selectedIndex == 3));
            items.add(new LanguageItem(4, resources.getString(R.string.u), selectedIndex == 4));
        }
        return items;
    }

    @Override
    public void onItemClick(View view, int position, LanguageItem item) {
        if (item == null) {
            return;
        }

        int prevIndex = LanguageUtils.getSelectedIndex(LanguageSelectActivity.this);
        // Example: if code 4 is stored and the user taps the item with code 4, the method returns
        // here, with no topic change and no restart.
        if (prevIndex == item.code) {
            return;
        }

        // Runs before applyLanguage stores the new code, so the stored code at this point is still
        // the previous one.
        LangTopicSubscriber.unsubscribeCurrentLangTopic2(LanguageSelectActivity.this);
        applyLanguage(item.code);
    }
}
