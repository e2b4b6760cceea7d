package tv.danmaku.ijk.media.exo2;

/**
 * Stands in for Exo2PlayerManager of GSYVideoPlayer's ExoPlayer engine (tv.danmaku.ijk.media.exo2),
 * which no registry serves. Only named as the engine to use (PlayerFactory.setPlayManager); the
 * player standing in for GSYVideoPlayer plays every video through Android's MediaPlayer.
 */
public class Exo2PlayerManager {
}
