// Stand-in for the Aliyun Log Service Android SDK: the credentials a LOGClient signs its requests
// with.
package com.aliyun.sls.android.sdk.core.auth;

public abstract class CredentialProvider {
}
