// Stand-in for the Tencent LiteAV SDK's com.tencent.rtmp.ITXVodPlayListener (the SDK holds only ARM
// native libraries, which no JVM loads).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
