package hk.taldazo.zheducation.net.dot.common;

/**
 * asr
 */

public class SpeechAsrResult {

    /**
     * Carries only the recognized text, which stays null until it is set.
     */
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
