package com.DraleRel.supplier.player;

/**
 * Callback of a persistent cache task (see CachePersistenceManager).
 */
public interface CacheCallback extends Player {
}
