package com.DraleRel.playback;

import android.content.Context;

import com.DraleRel.player.qhplayer.QihooCacheManager;
import com.DraleRel.supplier.player.AudioPlayer2;
import com.peldavo.gids.baselibs.network.DeviceIdProvider;

public class PlayerManager {

    private AudioPlayer2 player;
    private volatile boolean initialized;

    private static volatile PlayerManager instance;

    private PlayerManager(){
    }

    public static PlayerManager getInstance(){
        if(instance == null){
            synchronized (PlayerManager.class) {
                if(instance == null){
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call builds the player and starts its local server, and only that call
     * returns the startLocalServer result. Every later call returns true.
     */
    public boolean init(Context context, boolean isThroughServer) {
        boolean flag = true;
        if (!initialized) {
            synchronized (this) {
                if (initialized) {
                    return true;
                }
                player = new QihooCacheManager();
                flag = false;
                if (player != null) {
                    flag = player.startLocalServer(context, isThroughServer, DeviceIdProvider.getInstance().getDeviceId(), DeviceIdProvider.getInstance().getDeviceKey());
                }
                // The flag is set after the player is built, so a second call returns true even if
                // the first call's startLocalServer returned false.
                initialized = true;
            }
        }
        return flag;
    }

    /**
     * After a release the next init builds a new player.
     */
    public void release(){
        if(player != null){
            player.release();
            player = null;
        }
        initialized = false;
    }

    public AudioPlayer2 getPlayer(){
        return player;
    }
}
