package com.DraleRel.supplier.player;

/**
 * A PlayerListener to subclass where only a few events matter.
 */
public abstract class PlayerStateAdapter implements PlayerListener {
}
