/*
 * Response wrapper for the explore feed: it is valid only when the base check passes and the class
 * list is non-empty, and it supplies those classes as list items.
 */
package com.DraleRel.find.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FindRemoteData extends LemonRemoteData
{
	public _RemoteData data;


	@Override
	public boolean dataIsValid()
	{
		return super.dataIsValid() && (data != null && data.classes != null && !data.classes.isEmpty()) ;
	}

	@Override
	public boolean isLastPage()
	{
		boolean result = false;
		if(data != null){
			// A last_page of 1 marks the final page; without a data block the base class decides.
			result = (data.last_page == 1);

		}else{
			result = super.isLastPage();
		}
		return result;
	}

	@Override
	public List<ListItem> getItems()
	{
		List<ListItem> tmpList = new ArrayList<>();
		if (!dataIsValid())
		{
			return tmpList;
		}

		tmpList.addAll(data.classes);
		return tmpList;
	}

	public class _RemoteData implements Serializable
	{
		public List<FindFeedItem> classes;
		public int last_page;
	}
}
