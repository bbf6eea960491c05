// Stand-in for the Facebook SDK (facebook-core): how an access token was obtained. The stand-in
// login issues WEB_VIEW tokens.
package com.facebook;

public enum AccessTokenSource {
    NONE,
    WEB_VIEW
}
