/*
 * Maps explore feed items to view types and builds the matching view and holder for each. The
 * numbers from getItemViewType drive both inflateItemView and createViewHolder, so a new item type
 * needs a case in all three methods.
 */
package com.DraleRel.find.multitype;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.Base.EmptyViewFactory;
import com.DraleRel.find.bean.EmptyItem;
import com.DraleRel.find.bean.FindFeedItem;
import com.DraleRel.find.bean.HeaderItem;
import com.DraleRel.find.bean.NearbyUsersItem;
import com.DraleRel.find.holder.EmptyHolder;
import com.DraleRel.find.holder.FeedItemHolder;
import com.DraleRel.find.holder.HeaderHolder;
import com.DraleRel.find.holder.NearbyUsersHolder;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.dralerel.wegoo.music.R;

public class FindMultiTypeAdapter extends EmptyViewFactory
{
	@Override
	public int getItemViewType(ListItem t)
	{
		// Type 0 is the fallback for unmatched items, including null; for example, a FindFeedItem
		// gets 4 and a HeaderItem gets 1.
		int res = 0;
		if (t instanceof FindFeedItem)
		{
			res = 4;
		}
		else if (t instanceof NearbyUsersItem)
		{
			res = 2;
		}
		else if(t instanceof HeaderItem)
		{
			res = 1;
		}
		else if (t instanceof EmptyItem)
		{
			res = 3;
		}

		return res;
	}

	public View inflateItemView(final Context context, ViewGroup parent, int viewType)
	{
		View rootView = null;
		if (viewType == 0)
		{
			// Unmatched items get a bare View with no layout instead of an inflated one.
			rootView = new View(context);
		}
		else
		{
			int resVid = 0;
			switch (viewType)
			{
				case 4:
					resVid = R.layout.cg;
					break;
				case 2:
					resVid = R.layout.dr;
					break;
				case 1:
					resVid = R.layout.jc;
					break;
				case 3:
					resVid = R.layout.dq;
					break;
			}

			rootView = LayoutInflater.from(parent.getContext()).inflate(resVid, parent, false);
		}

		return rootView;
	}

	@Override
	public BaseViewHolder createViewHolder(ViewGroup parent, int viewType)
	{
		BaseViewHolder holder = null;
		// The view is created before the type check, so for type 0 it is built and then dropped,
		// and null is returned as the holder.
		View rootView = inflateItemView(parent.getContext(), parent, viewType);

		if (viewType != 0)
		{
			switch (viewType)
			{
				case 4:
					holder = new FeedItemHolder(rootView);
					break;
				case 2:
					holder = new NearbyUsersHolder(rootView);
					break;
				case 1:
					holder = new HeaderHolder(rootView);
					break;
				case 3:
					holder = new EmptyHolder(rootView);
					break;
			}
		}

		return holder;
	}
}
