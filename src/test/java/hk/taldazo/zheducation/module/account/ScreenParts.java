package hk.taldazo.zheducation.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

/** Test helpers: rows of lists and wheels as a user sees them, and a picture the gallery hands back. */
public final class ScreenParts {

    /** The row at this position of the list, bound as the list shows it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The wheel's row showing this text (any filled row for null), or null. */
    public static View wheelRow(View wheel, String text) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) wheel).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String shown = ((TextView) rows.getChildAt(i)).getText().toString();
            if (text == null ? !shown.isEmpty() && !shown.equals("无选项") : shown.equals(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks the row of the dialog's wheel showing this text: a first tap selects it, a tap on the selected row
     *  is the click that closes the dialog. */
    public static void pickWheelRow(Dialog dialog, int wheelId, String text) {
        wheelRow(dialog.findViewById(wheelId), text).performClick();
        if (dialog.isShowing()) {
            wheelRow(dialog.findViewById(wheelId), text).performClick();
        }
    }

    /** A picture file, as the gallery hands it back. */
    public static Uri image(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
