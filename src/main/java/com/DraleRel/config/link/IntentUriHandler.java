/*
 * Single callback taking an Intent with its Uri and returning a boolean.
 */
package com.DraleRel.config.link;

import android.content.Intent;
import android.net.Uri;

public interface IntentUriHandler {
    boolean handleIntent(Intent intent, Uri intentUri);
}
