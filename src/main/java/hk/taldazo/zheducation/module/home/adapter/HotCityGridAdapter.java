/*
 * Feeds a grid with one cell per city from a list handed in through setData. Each call replaces
 * the list and refreshes the grid, and a null list shows no cells.
 */
package hk.taldazo.zheducation.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.common.CityBean;

import java.util.List;

/**
 * Grid of the hot cities in the city picker: one cell per city name.
 */
public class HotCityGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<CityBean> mCities;

    public HotCityGridAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CityBean> cities) {
        this.mCities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public CityBean getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching it applies the grid's layout params.
            // Recycled cells skip inflation and only get new text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_hot_city_grid_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_hot_city_name)).setText(getItem(position).getCityName());
        return convertView;
    }
}
