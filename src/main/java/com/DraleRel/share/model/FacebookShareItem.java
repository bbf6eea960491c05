/*
 * Holds the type, text and local file paths of a Facebook share, built for a photo or a video
 * share. isValid checks that the field matching the type is filled in.
 */
package com.DraleRel.share.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class FacebookShareItem implements ShareItem, Serializable
{
	private static final long serialVersionUID = 8574536298778328167L;

	public enum ShareType
	{
		PHOTO,
		VIDEO
	}
	
	@Override
	public boolean isValid()
	{
		boolean bValid = false;
		
		if(type != null)
		{
			if(type == ShareType.PHOTO)
			{
				if(photoPaths == null || photoPaths.isEmpty())
				{
					bValid = false;
				}
				else
				{
					bValid = true;
				}
			}
			else if(type == ShareType.VIDEO)
			{
				if(TextUtils.isEmpty(videoPath))
				{
					bValid = false;
				}
				else
				{
					bValid = true;
				}
			}
		}
		
		return bValid;
	}
	
	public ShareType type;
	public String text;
	public List<String> photoPaths;
	public String videoPath;

	/**
	 * The list is stored as given.
	 */
	public static FacebookShareItem toPhoto(String text, List<String> paths)
	{
		FacebookShareItem shareItem = new FacebookShareItem();
		
		shareItem.type = FacebookShareItem.ShareType.PHOTO;
		shareItem.text = text;
		shareItem.photoPaths = paths;
		
		return shareItem;
	}
	
	public static FacebookShareItem toVideo(String text, String videoPath)
	{
		FacebookShareItem shareItem = new FacebookShareItem();
		
		shareItem.type = FacebookShareItem.ShareType.VIDEO;
		shareItem.text = text;
		shareItem.videoPath = videoPath;
		
		return shareItem;
	}
}
