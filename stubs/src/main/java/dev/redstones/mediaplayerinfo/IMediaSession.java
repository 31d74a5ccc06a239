// Stand-in for the host (mediaplayerinfo, IMediaSession): one system media session.
package dev.redstones.mediaplayerinfo;

public interface IMediaSession {
    MediaInfo getMedia();

    void next();

    void pause();

    void play();

    void playPause();

    void previous();

    void stop();
}
