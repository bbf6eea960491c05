/*
 * Recycler view for author pages that hands ScrollHelper the inner view whose scrolling it should
 * follow.
 */
package com.DraleRel.author.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.DraleRel.view.ScrollHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.music.R;

public class AuthorRecyclerView extends BunRecycleView implements ScrollHelper.ScrollableProvider {

	public AuthorRecyclerView(Context context) {
		super(context);
	}

	public AuthorRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AuthorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getScrollableView() {
		return findViewById(R.id.bun_recycler);
	}
}
