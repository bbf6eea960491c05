/*
 * Callbacks for when an author's news first loads or is refreshed.
 */
package com.DraleRel.author.listener;

import com.DraleRel.author.data.AuthorNewsData;

public interface AuthorNewsListener {
    void onNewsLoaded(AuthorNewsData data);
    void onNewsRefreshed(AuthorNewsData data);
}
