/*
 * Holds the text and single file path of a WhatsApp share.
 */
package com.DraleRel.share.model;

import android.text.TextUtils;

import java.io.Serializable;

public class WhatsAppShareItem implements ShareItem, Serializable
{
	private static final long serialVersionUID = 8086350458468255277L;

	public WhatsAppShareItem(String text, String path)
	{
		this.text = text;
		this.filePath = path;
	}
	
	@Override
	public boolean isValid()
	{
		boolean bValid = false;
		
		if(TextUtils.isEmpty(filePath))
		{
			bValid = false;
		}
		else
		{
			bValid = true;
		}
		
		return bValid;
	}
	
	public String text;
	public String filePath;
}
