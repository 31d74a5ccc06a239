// Stand-in for the host (mediaplayerinfo, MediaPlayerInfo): the system's media sessions; none unless a run or test adds one.
package dev.redstones.mediaplayerinfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayerInfo {
    private static final MediaPlayerInfo INSTANCE = new MediaPlayerInfo();
    private final List<IMediaSession> mediaSessions = new CopyOnWriteArrayList<>();

    public static MediaPlayerInfo getInstance() {
        return INSTANCE;
    }

    public List<IMediaSession> getMediaSessions() {
        return mediaSessions;
    }
}
