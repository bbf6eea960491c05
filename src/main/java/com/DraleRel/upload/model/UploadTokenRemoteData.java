package com.DraleRel.upload.model;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

/**
 * Response of user/assets/token/avatar, token/image and token/video: where and with what to upload.
 * Each file is sent as an HTTP PUT of its bytes to upload_url + "/" + key (key = dir + "/" + a new
 * file name), with the token in the Authorization header; once stored, the file is served at
 * domain + "/" + key (upload_url + "/" + key when domain is empty).
 */
public class UploadTokenRemoteData extends LemonRemoteData implements Serializable {
    private static final long serialVersionUID = 1L;

    public UploadToken data;

    public class UploadToken implements Serializable {
        private static final long serialVersionUID = 1L;

        /** Base URL the files are PUT to. */
        public String upload_url;
        /** Sent with every upload in the Authorization header. */
        public String token;
        /** Folder the new keys are made under; may be empty. */
        public String dir;
        /** Public base URL of the stored files; may be empty. */
        public String domain;
        /** When the token stops being accepted, in seconds since the epoch. */
        public long expire_time;
    }
}
