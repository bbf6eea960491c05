package com.DraleRel.config.capablity;

/**
 * Source of the feature switches for the running package.
 */
public interface CapablityProvider {

    /**
     * The entry for this package, or null when there is none.
     */
    AppCapablityApi getCurrentCapablity();
}
