package com.shuyu.gsyvideoplayer.player;

/**
 * Stands in for PlayerFactory of GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry
 * serves. The library picks its playback engine here; the player standing in for it has one
 * engine, Android's MediaPlayer, so the choice changes nothing.
 */
public class PlayerFactory {

    public static void setPlayManager(Class<?> playManager) {
    }
}
