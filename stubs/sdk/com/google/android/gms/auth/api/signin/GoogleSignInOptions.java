// Stand-in for Google Sign-In (play-services-auth): what a sign-in asks for. The stand-in keeps
// the server client id of requestIdToken / requestServerAuthCode and whether an email was asked.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, null, false);

    final String idTokenClientId;
    final boolean idTokenRequested;
    final String serverAuthCodeClientId;
    final boolean emailRequested;

    private GoogleSignInOptions(String idTokenClientId, boolean idTokenRequested, String serverAuthCodeClientId,
                                boolean emailRequested) {
        this.idTokenClientId = idTokenClientId;
        this.idTokenRequested = idTokenRequested;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
        this.emailRequested = emailRequested;
    }

    public static final class Builder {
        private String idTokenClientId;
        private boolean idTokenRequested;
        private String serverAuthCodeClientId;
        private boolean emailRequested;

        public Builder(GoogleSignInOptions options) {
            idTokenClientId = options.idTokenClientId;
            idTokenRequested = options.idTokenRequested;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
            emailRequested = options.emailRequested;
        }

        /**
         * Play services rejects an empty id, and one that differs from an id already given, and
         * keeps a single id for both request methods; this stub checks nothing and keeps each id
         * in its own field.
         */
        public Builder requestIdToken(String serverClientId) {
            idTokenRequested = true;
            idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            emailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(idTokenClientId, idTokenRequested, serverAuthCodeClientId, emailRequested);
        }
    }
}
