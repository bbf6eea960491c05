/*
 * Completion hook taken by ShareHelper.shareToFacebook, carrying no result or error.
 */
package com.DraleRel.share;

public interface ShareCallback {

	void onComplete();
}
