// Stand-in for the Aliyun Log Service Android SDK: STS credentials (access key id, access key
// secret, security token) handed out by the app's server.
package com.aliyun.sls.android.sdk.core.auth;

public class StsTokenCredentialProvider extends CredentialProvider {

    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;

    public StsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.accessKeyId = accessKeyId != null ? accessKeyId.trim() : null;
        this.secretKeyId = secretKeyId != null ? secretKeyId.trim() : null;
        this.securityToken = securityToken != null ? securityToken.trim() : null;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
