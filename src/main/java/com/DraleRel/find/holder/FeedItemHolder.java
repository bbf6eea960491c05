/*
 * Binds one feed entry: the class name goes into a title view and its topics into a horizontal
 * list backed by TopicAdapter.
 */
package com.DraleRel.find.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.DraleRel.find.bean.FindFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FeedItemHolder extends BaseViewHolder
{
	public FeedItemHolder(View itemView)
	{
		super((itemView));
	}

	@Override
	public View createItemView(View rootView, ListItem t)
	{
		// Items of any other type, or a null view, return the view untouched.
		if(rootView != null && t != null && t instanceof FindFeedItem){
			FindFeedItem data = (FindFeedItem) t;

			TextView textView = (TextView)rootView.findViewById(R.id.f6);
			textView.setText(data.className);

			RecyclerView videoRecycler = (RecyclerView)rootView.findViewById(R.id.yv);
			// Each bind builds a new adapter and layout manager, so a recycled holder shows only
			// the current entry's topics; a null topic list gives an empty row.
			videoRecycler.setAdapter(new TopicAdapter(data.topic));
			videoRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL,
																   false));
		}

		return rootView;
	}

	@Override
	public void onItemClicked(View view)
	{
	}
}
