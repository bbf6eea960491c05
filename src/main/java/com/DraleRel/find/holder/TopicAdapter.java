/*
 * Adapter for the horizontal topic strip in a feed row. It keeps its own copy of the topic list
 * given at construction and binds each topic's name and cover image. A tap on a cover opens the
 * topic's detail screen, and stats are logged once per bind and once per tap.
 */
package com.DraleRel.find.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.find.bean.FindFeedItem;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder>
{
	/**
	 * Filled once in the constructor, so later changes to the caller's list are not seen.
	 */
	private List<FindFeedItem.FindFeedTopic> topics = new ArrayList<FindFeedItem.FindFeedTopic>();

	public TopicAdapter(List<FindFeedItem.FindFeedTopic> rawData)
	{
		super();
		if (rawData != null)
		{
			topics.addAll(rawData);
		}
	}

	@Override
	public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ds, parent, false);
		TopicViewHolder holder = new TopicViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final TopicViewHolder holder, int position)
	{
		final FindFeedItem.FindFeedTopic topic = topics.get(position);
		// A null entry is skipped, leaving the holder's views as a previous bind set them.
		if (topic != null)
		{
			// Left padding is 0 for the first item and 7dp otherwise; right padding is 10dp only
			// for the last. With 3 topics: left 0/7/7, right 0/0/10; a single topic gets left 0,
			// right 10.
			holder.itemView.setPadding(position == 0 ? 0 : DisplayUtils.dpToPx(holder.itemView.getContext(), 7), 0,
									   position == getItemCount() - 1 ? DisplayUtils.dpToPx(holder.itemView.getContext(), 10) : 0, 0);

			holder.titleView.setText(topic.themeName);

			// The cover is requested resized to 97 by 71 dp, converted to pixels.
			ImageLoader.loadResizedImage(holder.coverView, topic.themeImage,
										 DisplayUtils.dpToPx(holder.itemView.getContext(), 97),
										 DisplayUtils.dpToPx(holder.itemView.getContext(), 71));
			holder.coverView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Navigator.openCircleDetailByTopicId(holder.itemView.getContext(), topic.themeId, "");
					StatTracker.logStat("hottopic_click",
										new StatEntity(String.valueOf(topic.themeId)));
				}
			});

			// Logged on every bind, so a topic scrolled back into view is counted again.
			StatTracker.logStat("hottopic_show",
								new StatEntity(String.valueOf(topic.themeId)));
		}
	}

	@Override
	public int getItemCount()
	{
		return topics.size();
	}

	public class TopicViewHolder extends RecyclerView.ViewHolder
	{
		private SimpleDraweeView coverView;
		private TextView titleView;


		public TopicViewHolder(View itemView)
		{
			super(itemView);

			coverView = (SimpleDraweeView)itemView.findViewById(R.id.yt);
			titleView = (TextView)itemView.findViewById(R.id.yu);
		}
	}
}
