/*
 * Holds the text string of a speech recognition result, with a getter and setter.
 */
package hk.taldazo.zheducation.net.dot.common;

/**
 * asr
 */

public class SpeechAsrResult {

    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
