// Stand-in for the host (mediaplayerinfo, MediaPlayerInfoKt): the entry point to the system media sessions.
package dev.redstones.mediaplayerinfo;

public final class MediaPlayerInfoKt {
    private MediaPlayerInfoKt() {
    }

    public static MediaPlayerInfo getSystemMediaPlayerInfo() {
        return MediaPlayerInfo.getInstance();
    }
}
