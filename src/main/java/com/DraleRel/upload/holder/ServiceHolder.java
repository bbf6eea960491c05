/*
 * Holds an UploadService that is passed in at construction, so it can be handed to
 * uploadWithHolder and read back later.
 */
package com.DraleRel.upload.holder;

public class ServiceHolder {

    private UploadService service;

    public ServiceHolder(UploadService service) {
        this.service = service;
    }

    public UploadService getService() {
        return service;
    }

}
