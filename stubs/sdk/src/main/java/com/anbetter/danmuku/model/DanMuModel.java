// Stands in for com.anbetter.danmuku.model.DanMuModel (DanMu library, not served): one bullet comment
// (avatar, text, colours, sizes) that DanMuView moves from right to left. Sizes are in pixels.
package com.anbetter.danmuku.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class DanMuModel {

    public CharSequence text;
    public float textSize;
    public int textColor;
    /** Smallest gap to the bullet before it in the same lane. */
    public int marginLeft;
    /** Gap between the avatar and the text. */
    public int textMarginLeft;
    public Drawable textBackground;
    /** Where the text background starts, from the bullet's left edge. */
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;
    public Bitmap avatar;
    public int avatarWidth;
    public int avatarHeight;
    public boolean avatarStrokes;

    // Kept as set; this DanMuView moves every bullet right to left, in the order added.
    private int displayType;
    private int priority;
    private boolean alive;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }
}
