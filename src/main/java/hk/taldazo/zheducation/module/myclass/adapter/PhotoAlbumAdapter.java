/*
 * Backs a grid with a list of PhotoBean items and loads each item's image with Glide. A tap passes
 * the same image URL to PhotoInfoActivity.jump, so the grid cell and the full-screen view show one
 * source.
 */
package hk.taldazo.zheducation.module.myclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.module.myclass.PhotoInfoActivity;
import hk.taldazo.zheducation.net.dot.myclass.PhotoBean;

import java.util.List;

/**
 * Grid of one album date's pictures. A tap shows the picture full screen.
 */
public class PhotoAlbumAdapter extends BaseAdapter {

    Context context;
    /**
     * The list is kept as given; a null list gives an empty grid through getCount.
     */
    List<PhotoBean> dataList;

    public PhotoAlbumAdapter(Context context, List<PhotoBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public PhotoBean getItem(int position) {
        // Assumes position is below getCount, so it is only reached with a non-null list.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused as they are; the item layout's root must be an ImageView
            // for the cast below to work.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_photo_album_item, parent, false);
        }
        ImageView ivPhoto = (ImageView) convertView;
        final PhotoBean photoBean = getItem(position);
        // The placeholder shows in a reused cell until its new image arrives.
        Glide.with(context).load(photoBean.getImg()).placeholder(R.mipmap.default_img_square_1).into(ivPhoto);
        // The listener is set again on each bind so a reused cell opens its current picture, not
        // an earlier one.
        ivPhoto.setOnClickListener(v -> PhotoInfoActivity.jump(context, photoBean.getImg()));
        return convertView;
    }
}
