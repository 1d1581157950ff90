/*
 * Backs a city picker list. Its first two rows are a located-city header and a grid of hot cities,
 * followed by one row per city. setData sorts the cities, records where each first pinyin letter
 * starts, and refreshes the list; updateLocateState changes only the header. Clicks in any row go
 * to a single OnCityClickListener, which receives either a city or a request to locate again.
 * setData must run before rows are drawn because it creates the inflater; getCount stays 0 until
 * then.
 */
package hk.taldazo.zheducation.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.anr.uiassistant.module.widget.WrapHeightGridView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.city.AllCityListResultBean;
import hk.taldazo.zheducation.net.dot.common.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 说明：城市列表Adapter
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * One view type each for the locate header, the hot-city grid and the ordinary city rows.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private OnCityClickListener onCityClickListener;

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Starts as LOCATING, so the header reads as locating until updateLocateState is called.
     */
    private int locateState = LocateState.LOCATING;
    private CityBean locatedCity;

    private List<CityBean> hotCityData = new ArrayList<>();

    /**
     * Maps a first pinyin letter to the index of its first city in the sorted list.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    public CityListAdapter(Context c) {
        this.mContext = c;
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
    }

    private List<CityBean> allCityDataList;

    public void setData(AllCityListResultBean allCityListResultBean) {
        allCityDataList = allCityListResultBean.getChinaCity();
        hotCityData = allCityListResultBean.getHotCity();
        inflater = LayoutInflater.from(mContext);
        if (allCityDataList == null) {
            allCityDataList = new ArrayList<>();
        }
        // CityBean's own ordering must put cities with the same first letter next to each other,
        // because both this index and the row letters only compare neighbours.
        Collections.sort(allCityDataList);
// 记录每个首字母在排序后列表中第一次出现的位置，比较当前城市和前一个城市的首字母
        int count = allCityDataList.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[count];
        // Example: first letters a, a, b give letterIndexes {a=0, b=2}. Every city needs a
        // non-empty pinyin string, or substring throws.
        for (int i = 0; i < count; i++) {
            String currentStr = allCityDataList.get(i).getCityPysmall().substring(0, 1);
            String previousStr = (i - 1) >= 0 ? allCityDataList.get(i - 1).getCityPysmall().substring(0, 1) : null;
            if (previousStr != null && TextUtils.equals(currentStr, previousStr)) {
            } else {
                // If a letter appears again after a different one, the later start overwrites the
                // earlier entry.
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * A SUCCESS state needs a non-null city, because the header row reads its name.
     */
    public void updateLocateState(int locateState, CityBean city) {
        this.locateState = locateState;
        this.locatedCity = city;
        notifyDataSetChanged();
    }

    /**
     * Returns an index into the sorted city list, not an adapter position; the matching row sits
     * two positions further down. Returns -1 for an unknown letter. Throws if setData has not run,
     * because letterIndexes is still null.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public int getCount() {
        // Adds the two header rows to the city count.
        return allCityDataList == null ? 0 : allCityDataList.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 each keep their own type; every later position shares type 2.
        return position < 2 ? position : 2;
    }

    @Override
    public CityBean getItem(int position) {
        if (position < 2) {
            return null;
        } else {
            // Header rows have no CityBean and return null. City rows are shifted by two.
            return allCityDataList == null ? null : allCityDataList.get(position - 2);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case 0:
                //当前定位
                convertView = inflater.inflate(R.layout.cp_view_locate_city, parent, false);
                ViewGroup layoutLocate = convertView.findViewById(R.id.layout_locate);
                TextView tvLocated = convertView.findViewById(R.id.tv_located_city);
                switch (locateState) {
                    case LocateState.LOCATING:
                        tvLocated.setText("正在定位…");
                        break;
                    case LocateState.FAILED:
                        tvLocated.setText("定位失败");
                        break;
                    case LocateState.SUCCESS:
                        tvLocated.setText(locatedCity.getCityName());
                        break;
                    case LocateState.INIT:
                        tvLocated.setText("定位");
                        break;
                }
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only FAILED retries location and only SUCCESS picks the located city;
                        // taps while LOCATING or INIT do nothing.
                        if (locateState == LocateState.FAILED) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onLocateClick();
                            }
                        } else if (locateState == LocateState.SUCCESS) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick(locatedCity);
                            }
                        }
                    }
                });
                break;
            case 1:
                //热门城市
                convertView = inflater.inflate(R.layout.cp_view_hot_city, parent, false);
                WrapHeightGridView gridview = convertView.findViewById(R.id.gridview_hot_city);
                // A new grid adapter is built on each draw with the current hotCityData. A tap
                // reports that adapter's item at the tapped position.
                final HotCityGridAdapter hotCityGridAdapter = new HotCityGridAdapter(mContext);
                gridview.setAdapter(hotCityGridAdapter);
                hotCityGridAdapter.setData(hotCityData);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (onCityClickListener != null) {
                            onCityClickListener.onCityClick(hotCityGridAdapter.getItem(position));
                        }
                    }
                });
                break;
            case 2:
                //全部城市
                CityViewHolder holder;
                // City rows recycle their views, keeping a CityViewHolder in the view tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.cp_item_city_listview, parent, false);
                    holder = new CityViewHolder();
                    holder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.name = convertView.findViewById(R.id.tv_item_city_listview_name);
                    convertView.setTag(holder);
                } else {
                    holder = (CityViewHolder) convertView.getTag();
                }
                // Always true for type 2 rows, which start at position 2.
                if (position > 1) {
                    final CityBean cityBean = allCityDataList.get(position - 2);
                    holder.name.setText(cityBean.getCityName());
                    String currentStr = cityBean.getCityPysmall().substring(0, 1);
                    // Position 2 is the first city, so it has no previous city and always shows
                    // its letter.
                    String previousStr = position > 2 ? allCityDataList.get(position - 3).getCityPysmall().substring(0, 1) : null;
                    // Example: cities starting a, a, b at positions 2 to 4 show the letter on rows
                    // 2 and 4 and hide it on row 3.
                    if (previousStr != null && TextUtils.equals(currentStr, previousStr)) {
                        holder.letter.setVisibility(View.GONE);
                    } else {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentStr);
                    }
                    holder.name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCityClickListener != null) {
                                onCityClickListener.onCityClick(cityBean);
                            }
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    public interface OnCityClickListener {
        void onLocateClick();

        void onCityClick(CityBean city);
    }

}
