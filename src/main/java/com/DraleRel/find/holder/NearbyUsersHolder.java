/*
 * Shows a horizontal list of users inside one feed row and collapses the row to zero height when
 * there is nothing to show. Each bind builds a new NearbyAdapter and fills it from the item, while
 * the spacing decoration is added only once per holder.
 */
package com.DraleRel.find.holder;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.find.bean.NearbyUsersItem;
import com.DraleRel.find.nearby.NearbyAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.dralerel.wegoo.music.R;

public class NearbyUsersHolder extends BaseViewHolder
{
	/**
	 * Set after the first decoration is added; the holder's inner RecyclerView is reused on
	 * rebind, and adding the decoration again would stack the offsets.
	 */
	private boolean spacingAdded;

	public NearbyUsersHolder(View itemView)
	{
		super((itemView));
	}

	@Override
	public View createItemView(View rootView, ListItem t)
	{
		// Wrong item types and null or empty user lists set the height to 0 instead of removing
		// the view, so the row keeps its place in the list but takes no space.
		if(!(t instanceof NearbyUsersItem)){
			rootView.getLayoutParams().height = 0;
		}else{
			NearbyUsersItem cell = (NearbyUsersItem)t;
			if(cell.users == null || cell.users.isEmpty()){
				rootView.getLayoutParams().height = 0;
			}else{
				// Restores the normal height, because a recycled holder may have been collapsed by
				// an earlier bind.
				rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

				RecyclerView userList = (RecyclerView)rootView.findViewById(R.id.ef);
				userList.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
				addSpacing(userList);

				NearbyAdapter adapter = new NearbyAdapter();
				userList.setAdapter(adapter);
				adapter.addUsers(cell.users);
			}
		}

		return rootView;
	}

	@Override
	public void onItemClicked(View view)
	{

	}

	private void addSpacing(RecyclerView recyclerView)
	{
		if (!spacingAdded)
		{
			spacingAdded = true;
			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration()
			{
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
				{
					// Left is 10dp when parent.getChildAdapterPosition(view) is 0, else 13dp. Right is 10dp only at the
					// last index. With 3 users: left 10/13/13, right 0/0/10.
					if (parent.getChildAdapterPosition(view) == 0)
					{
						outRect.left = DisplayUtils.dpToPx(itemView.getContext(), 10);
					}
					else
					{
						outRect.left = DisplayUtils.dpToPx(itemView.getContext(), 13);
					}

					// getAdapter() is read at layout time, so the last index follows the adapter
					// currently set on the list.
					if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1)
					{
						outRect.right = DisplayUtils.dpToPx(itemView.getContext(), 10);
					}
					else
					{
						outRect.right = 0;
					}
				}
			});
		}
	}
}
