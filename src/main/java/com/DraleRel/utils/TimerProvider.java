/*
 * Supplies a Timer for a given name; TimerManager implements it.
 */
package com.DraleRel.utils;

import java.util.Timer;

public interface TimerProvider {
    Timer getTimer(String str);
}
