/*
 * Holder for the empty row: binding returns the inflated view unchanged and clicks do nothing, so
 * the layout alone decides what shows.
 */
package com.DraleRel.find.holder;

import android.view.View;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseViewHolder;

public class EmptyHolder extends BaseViewHolder
{
	public EmptyHolder(View itemView)
	{
		super(itemView);
	}

	@Override
	public View createItemView(View rootView, ListItem t)
	{
		return rootView;
	}

	@Override
	public void onItemClicked(View view)
	{

	}
}
