/*
 * Shows places as a single-choice list of checkboxes in a BaseAdapter, recycling row views through
 * their tag. The adapter keeps the chosen place in checkedPoiBean. Checking a row stores that
 * place, redraws every row so only the matching one stays checked, and reports it to the callback.
 * cleanCheckd clears the choice and getCheckedPoiBean reads it.
 */
package hk.taldazo.zheducation.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import cc.anr.uiassistant.basic.OnClickCallBack;

import hk.taldazo.zheducation.R;

import java.util.List;

public class PublishPoiAdapter extends BaseAdapter {

    public List<PoiBean> dataList;
    private final Context context;
    OnClickCallBack onClickCallBack;
    /**
     * The current choice, or null when there is none. Rows are matched to it with equals, and it
     * is kept when update swaps the list.
     */
    PoiBean checkedPoiBean = null;

    public PublishPoiAdapter(Context context, List<PoiBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    public void update(List<PoiBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void cleanCheckd() {
        checkedPoiBean = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is supplied; its holder is stored as
        // the tag, so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_lable_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PoiBean poiBean = dataList.get(position);
        holder.cbLable.setText(poiBean.getName());
        // The listener is detached before the checked state is set, so redrawing a row does not
        // report a selection.
        holder.cbLable.setOnCheckedChangeListener(null);
        if (checkedPoiBean != null && checkedPoiBean.equals(poiBean)) {
            holder.cbLable.setChecked(true);
        } else {
            holder.cbLable.setChecked(false);
        }
        holder.cbLable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only checking acts; unchecking a box leaves checkedPoiBean unchanged.
                if (isChecked) {
                    checkedPoiBean = poiBean;
                    notifyDataSetChanged();
                    onClickCallBack.OnClickCall(buttonView,checkedPoiBean);
                }
            }
        });

        return convertView;
    }

    public PoiBean getCheckedPoiBean() {
        return checkedPoiBean;
    }

    public class ViewHolder {
        CheckBox cbLable;
        RelativeLayout rl;

        ViewHolder(View view) {
            cbLable = view.findViewById(R.id.cb_lable);
            rl = view.findViewById(R.id.rl);
        }
    }

}
