/*
 * Header row with two buttons, both handled by this holder's onClick, which opens a friends screen
 * and logs a click stat for each.
 */
package com.DraleRel.find.holder;

import android.view.View;

import com.DraleRel.media2.Navigator;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.find.bean.HeaderItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatTracker;
import com.dralerel.wegoo.music.R;

public class HeaderHolder extends BaseViewHolder implements View.OnClickListener
{
	public HeaderHolder(View itemView)
	{
		super(itemView);
	}

	@Override
	public View createItemView(View rootView, ListItem t)
	{
		if (t instanceof HeaderItem)
		{
			// Listeners are attached only when the item is a HeaderItem; otherwise the buttons
			// stay inert.
			rootView.findViewById(R.id.jk).setOnClickListener(this);
			rootView.findViewById(R.id.pm).setOnClickListener(this);
		}
		return rootView;
	}

	@Override
	public void onItemClicked(View view)
	{

	}

	@Override
	public void onClick(View view)
	{
		int resId = view.getId();
		switch (resId)
		{
			// Opens the friends list with type 0; both cases navigate before logging.
			case R.id.jk:
				Navigator.openFriendsByType(view.getContext(), 0);
				trackClick("explore_findfriend_click");
				break;

			case R.id.pm:
				Navigator.openFriendsDefault(view.getContext());
				trackClick("explore_mytopic_click");
				break;

			default:
				// Ids other than the two buttons fall back to the base class handling.
				super.onClick(view);
				break;
		}
	}

	private void trackClick(String statName)
	{
		StatTracker.logStat(statName, new StatEntity());
	}
}
