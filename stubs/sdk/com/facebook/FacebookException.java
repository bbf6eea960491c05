// Stand-in for the Facebook SDK (facebook-core): an error of a Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
