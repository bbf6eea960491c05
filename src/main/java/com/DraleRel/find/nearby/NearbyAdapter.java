/*
 * Adapter for a horizontal list of users. Each row shows a tag, a 50dp avatar and a name, and
 * tapping it opens that user's author page and logs a click with the row position.
 */
package com.DraleRel.find.nearby;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DraleRel.author.view.AuthorInfo;
import com.DraleRel.home.bean.chat.HomeChatUser;
import com.DraleRel.media2.Navigator;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.peldavo.gids.baselibs.utils.AppContextHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.wegoo.music.R;

import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends RecyclerView.Adapter<NearbyAdapter.UserViewHolder>
{
	/**
	 * Grows only through addUsers, which appends; nothing here removes or replaces entries.
	 */
	private List<HomeChatUser> users = new ArrayList<HomeChatUser>();

	@Override
	public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dn, parent, false);
		UserViewHolder holder = new UserViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final UserViewHolder holder, final int position)
	{
		final HomeChatUser user = users.get(position);
		if (user != null)
		{
			holder.tagView.setText(user.tag);
			// The 50dp target size is converted using the application context instead of the item
			// view's context.
			ImageLoader.loadImageWithSize(holder.avatarView, user.avatar,
										  DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 50.f),
										  DisplayUtils.dpToPx(AppContextHolder.getApplicationContextSafe(), 50.f));
			holder.nameView.setText(user.name);

			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Builds the author details from the user bound here, turning uid into a
					// string with String.valueOf.
					AuthorInfo authorInfo = new AuthorInfo();
					authorInfo.setName(user.name);
					authorInfo.setIcon(user.avatar);
					authorInfo.setSign(user.sign);
					authorInfo.setUid(String.valueOf(user.uid));

					Navigator.openAuthorInfo(v.getContext(), authorInfo);

					// The position is the one captured at bind time, and it is logged together
					// with the explore source label.
					StatTracker.logStat("new_nearby_click_user",
										new StatEntity("explore", String.valueOf(position)));
				}
			});
		}
	}

	@Override
	public int getItemCount()
	{
		return users.size();
	}

	/**
	 * A null list is ignored, and duplicates are kept as given.
	 */
	public void addUsers(List<HomeChatUser> raw)
	{
		if (raw != null)
		{
			users.addAll(raw);
		}
	}

	public class UserViewHolder extends RecyclerView.ViewHolder
	{
		private TextView tagView;
		private SimpleDraweeView avatarView;
		private TextView nameView;

		/**
		 * Child views are looked up once per holder and reused across binds.
		 */
		public UserViewHolder(View itemView)
		{
			super(itemView);
			tagView = (TextView)itemView.findViewById(R.id.es);
			avatarView = (SimpleDraweeView)itemView.findViewById(R.id.c0);
			nameView = (TextView)itemView.findViewById(R.id.a0u);
		}
	}
}
