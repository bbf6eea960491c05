/*
 * Response body for the ping-domain request; its data field holds the domain list. dataIsValid
 * adds two checks to the inherited one: the list must exist and must not be empty.
 */
package com.DraleRel.utils.ping;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class DomainRemoteData extends LemonRemoteData implements Serializable {

    private static final long serialVersionUID = 8130639496215229631L;

    public Domain data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null && data.domains != null && data.domains.size() > 0;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing DomainRemoteData.
     */
    public class Domain implements Serializable {
        private static final long serialVersionUID = -8785668061398125576L;

        public List<String> domains;
    }

}
