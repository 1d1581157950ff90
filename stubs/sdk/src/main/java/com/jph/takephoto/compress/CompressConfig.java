// Stands in for com.jph.takephoto.compress.CompressConfig (TakePhoto library, not served): how a
// picked image is compressed: a longest side of at most maxPixel (or the Luban width and height
// bounds), a file of at most maxSize bytes, and whether the original file is kept (reserve raw).
package com.jph.takephoto.compress;

import com.jph.takephoto.model.LubanOptions;

import java.io.Serializable;

public class CompressConfig implements Serializable {

    private int maxPixel = 1200;
    private int maxSize = 100 * 1024;
    private LubanOptions lubanOptions;
    private boolean enableReserveRaw = true;

    public static CompressConfig ofLuban(LubanOptions options) {
        CompressConfig config = new CompressConfig();
        config.lubanOptions = options;
        config.maxSize = options.getMaxSize();
        return config;
    }

    public CompressConfig enableReserveRaw(boolean enableReserveRaw) {
        this.enableReserveRaw = enableReserveRaw;
        return this;
    }

    public int getMaxPixel() {
        return maxPixel;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public LubanOptions getLubanOptions() {
        return lubanOptions;
    }

    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder enableReserveRaw(boolean enableReserveRaw) {
            config.enableReserveRaw = enableReserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
