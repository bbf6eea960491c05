/*
 * Common validity check for platform share data.
 */
package com.DraleRel.share.model;

/**
 * 分享媒体数据
 */
public interface ShareItem
{
	/**
	 * Reports whether the item carries enough data to be shared.
	 */
	boolean isValid();
}
