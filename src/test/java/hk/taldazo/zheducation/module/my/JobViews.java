package hk.taldazo.zheducation.module.my;

import android.content.Context;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** Pictures for the gallery and camera results of the message, chat and publish job tests. */
public final class JobViews {

    private JobViews() {
    }

    /** A small real PNG picture in the app's files dir, as a gallery or camera would give. */
    public static File png(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
