// Stand-in for the host (mediaplayerinfo, MediaInfo): what a media session is playing.
package dev.redstones.mediaplayerinfo;

public class MediaInfo {
    private final String title;
    private final String artist;
    private final byte[] artworkPng;
    private final long duration;
    private final long position;
    private final boolean playing;

    public MediaInfo(String title, String artist, byte[] artworkPng, long duration, long position, boolean playing) {
        this.title = title;
        this.artist = artist;
        this.artworkPng = artworkPng;
        this.duration = duration;
        this.position = position;
        this.playing = playing;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public byte[] getArtworkPng() {
        return artworkPng;
    }

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public boolean getPlaying() {
        return playing;
    }
}
