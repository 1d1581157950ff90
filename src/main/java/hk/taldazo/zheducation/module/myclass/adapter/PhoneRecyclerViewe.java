/*
 * A bare RecyclerView.ViewHolder that only wraps the given item view and holds no child
 * references.
 */
package hk.taldazo.zheducation.module.myclass.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PhoneRecyclerViewe extends RecyclerView.ViewHolder {
    public PhoneRecyclerViewe(@NonNull View itemView) {
        super(itemView);
    }
}
