/*
 * Callback that receives an AddressHolder once its data has loaded.
 */
package com.DraleRel.friends;

import com.DraleRel.friends.holder.AddressHolder;

/***
 * 数据加载成功
 */
public interface FriendsCallback {

    void onDataLoaded(AddressHolder locationItem);
}
