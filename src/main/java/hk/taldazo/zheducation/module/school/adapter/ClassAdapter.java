/*
 * Binds ClassBean items to rows that show the class name and, when present, the school name. The
 * tapped row's view and bean go to the OnClickCallBack given at construction. Data enters only
 * through update, which swaps the list reference and redraws every row.
 */
package hk.taldazo.zheducation.module.school.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.dataassistant.utils.StringUtil;
import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.myclass.ClassBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of classes where the whole row is tappable. It starts empty until update is called; a
 * null list shows as empty.
 */
public class ClassAdapter extends RecyclerView.Adapter<ClassAdapter.ViewHolder> {

    /**
     * An empty list keeps getItemCount at 0 before the first update.
     */
    List<ClassBean> dataList = new ArrayList<>();
    OnClickCallBack clickCallBack;

    public ClassAdapter(OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_select_class_item, parent, false);
        return new ViewHolder(view);
    }

    public void update(List<ClassBean> dataList) {
        // The caller's list itself is stored, so later changes to it show only after another
        // update or notify call.
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ClassBean bean = dataList.get(position);
        holder.tvClassName.setText(bean.getName());
        // Visibility is set in both branches because holders are reused; without the VISIBLE
        // branch, a row shown after one with no school would stay hidden.
        if (StringUtil.isEmpty(bean.getSchoolName())) {
            holder.tvSchoolName.setVisibility(View.GONE);
        } else {
            holder.tvSchoolName.setVisibility(View.VISIBLE);
            holder.tvSchoolName.setText(bean.getSchoolName());
        }
        // The lambda captures this bind's bean, so a reused holder reports the row it now shows.
        holder.itemView.setOnClickListener(v -> {
            // A null callback leaves rows inert instead of failing.
            if (clickCallBack != null) {
                clickCallBack.OnClickCall(v, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvClassName;
        private TextView tvSchoolName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvClassName = itemView.findViewById(R.id.tv_class_name);
            tvSchoolName = itemView.findViewById(R.id.tv_class_school);
        }
    }
}
