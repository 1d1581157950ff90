// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.TXVodPlayer (the SDK holds only ARM native
// libraries, which no JVM loads). Nothing is fetched, decoded or drawn: the player keeps the URL and
// the play state and sends the SDK's play events to its listener on the main Looper:
// startPlay -> 2013 (PLAY_EVT_VOD_PLAY_PREPARED); playing starts then with autoplay, else on resume
// -> 2004 (PLAY_EVT_PLAY_BEGIN) and, first time after startPlay, 2003 (PLAY_EVT_RCV_FIRST_I_FRAME);
// after the video's length of playing -> 2006 (PLAY_EVT_PLAY_END); resume after the end plays again.
// Every video is as long as the system property stub.player.duration says, in seconds (default 15).
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_EVT_VOD_PLAY_PREPARED = 2013;
    private final Handler main = new Handler(Looper.getMainLooper());

    private final long durationMs = Long.getLong("stub.player.duration", 15) * 1000;
    private final Runnable end = this::onEnd;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config;
    private TXCloudVideoView playerView;
    private int renderMode, renderRotation;
    private boolean autoPlay = true, mute;
    private String url;
    private int session; // raised by each stopPlay: events of an earlier play are dropped
    private boolean prepared, playing, firstFrame;
    private long positionMs, startedAt;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int startPlay(String playUrl) {
        stopPlay(true);
        if (playUrl == null || playUrl.isEmpty()) {
            return -1;
        }
        url = playUrl;
        playing = autoPlay;
        int s = session;
        main.post(() -> {
            if (s != session) {
                return;
            }
            prepared = true;
            send(PLAY_EVT_VOD_PLAY_PREPARED);
            if (playing) {
                begin();
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        main.removeCallbacks(end);
        url = null;
        prepared = playing = firstFrame = false;
        positionMs = 0;
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (playing && prepared) {
            positionMs = Math.min(positionMs + SystemClock.uptimeMillis() - startedAt, durationMs);
            main.removeCallbacks(end);
        }
        playing = false;
    }

    public void resume() {
        if (url == null || playing) {
            return;
        }
        playing = true;
        if (prepared) {
            begin();
        }
    }

    public void seek(int seconds) {
        positionMs = Math.max(0, Math.min(seconds * 1000L, durationMs));
        if (playing && prepared) {
            startedAt = SystemClock.uptimeMillis();
            main.removeCallbacks(end);
            main.postDelayed(end, durationMs - positionMs);
        }
    }

    /** The video's length in seconds, 0 until the video is prepared. */
    public float getDuration() {
        return prepared ? durationMs / 1000f : 0;
    }

    private void begin() {
        if (positionMs >= durationMs) {
            positionMs = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        main.removeCallbacks(end);
        main.postDelayed(end, durationMs - positionMs);
        send(PLAY_EVT_PLAY_BEGIN);
        if (!firstFrame) {
            firstFrame = true;
            send(PLAY_EVT_RCV_FIRST_I_FRAME);
        }
    }

    private void onEnd() {
        positionMs = durationMs;
        playing = false;
        send(PLAY_EVT_PLAY_END);
    }

    private void send(int event) {
        int s = session;
        main.post(() -> {
            if (s == session && listener != null) {
                listener.onPlayEvent(this, event, new Bundle());
            }
        });
    }
}
