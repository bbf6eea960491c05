/*
 * Static entry points for sharing a feed item: each call builds a new platform helper and hands it
 * the context and item. Only the Facebook path takes a ShareCallback, and the WhatsApp path
 * reports nothing back.
 */
package com.DraleRel.share;

import android.content.Context;

import com.DraleRel.share.model.FacebookShareItem;
import com.DraleRel.share.model.WhatsAppShareItem;
import com.DraleRel.share.platform.FacebookShareHelper;
import com.DraleRel.share.platform.WhatsAppShareHelper;

public class ShareHelper {

	public static void shareToWhatsApp(Context context, WhatsAppShareItem item) {
		WhatsAppShareHelper p = new WhatsAppShareHelper();
		p.share(context, item);
	}

	public static void shareToFacebook(Context context, FacebookShareItem item,ShareCallback callback) {
		FacebookShareHelper p = new FacebookShareHelper();
		p.share(context, item,callback);
	}	
}
