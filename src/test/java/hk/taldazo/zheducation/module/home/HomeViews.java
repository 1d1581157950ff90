package hk.taldazo.zheducation.module.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import hk.taldazo.zheducation.R;

/** Finds what the home area's lists and players show, the way a user sees it. */
final class HomeViews {

    private HomeViews() {
    }

    /** The row at pos of a list, after a layout pass; null while the list has no such row. */
    static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        return holder == null ? null : holder.itemView;
    }

    /** The player page at pos (a page's view id is its position) inside parent, or null. */
    static View page(View parent, int pos) {
        VerticalViewPager pager = parent.findViewById(R.id.vertical_view_pager);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getId() == pos) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
