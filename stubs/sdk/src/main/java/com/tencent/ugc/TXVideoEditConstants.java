// Stand-in for com.tencent.ugc.TXVideoEditConstants (Tencent UGC SDK, see TXVideoEditer): the
// constants and the result type that the app uses.
package com.tencent.ugc;

public class TXVideoEditConstants {
    public static final int TX_TRANSITION_TYPE_LEFT_RIGHT_SLIPPING = 1;
    public static final int VIDEO_COMPRESSED_720P = 3;
    public static final int GENERATE_RESULT_OK = 0;

    public static final class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
