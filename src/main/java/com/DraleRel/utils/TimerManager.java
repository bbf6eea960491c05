/*
 * Hands out java.util.Timer objects by case-insensitive name, making one on first request and
 * reusing it after, and cancels and forgets them all on demand.
 */
package com.DraleRel.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class TimerManager implements TimerProvider {
    public Map<String, Timer> timers = new HashMap();

    @Override
    public Timer getTimer(String name) {
        if (this.timers == null) {
            this.timers = new HashMap();
        }
        Timer t;
        // Names are lowercased, so "Sync" and "sync" share one Timer.
        if (this.timers.containsKey(name.toLowerCase())) {
            t = (Timer) this.timers.get(name.toLowerCase());
        } else {
            t = new Timer();
            this.timers.put(name.toLowerCase(), t);
        }
        return t;
    }

    public void cancelAll() {
        for (String key : this.timers.keySet()) {
            Timer timer = (Timer) this.timers.get(key);
            if (timer != null) {
                timer.cancel();
            }
        }
        // Clearing makes the next getTimer build a fresh Timer, since a cancelled Timer cannot
        // schedule tasks.
        this.timers.clear();
    }
}
