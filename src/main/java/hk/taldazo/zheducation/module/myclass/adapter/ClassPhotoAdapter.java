/*
 * Shows class album groups, one row per ClassAlbumBean. Each row has the group's add time and a
 * WrapHeightGridView filled by a PhotoAlbumAdapter over that group's image list. The
 * OnClickCallBack is stored, but no view in this adapter forwards clicks to it. updateData swaps
 * the list reference and redraws all rows.
 */
package hk.taldazo.zheducation.module.myclass.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.anr.uiassistant.basic.OnClickCallBack;
import cc.anr.uiassistant.module.widget.WrapHeightGridView;

import hk.taldazo.zheducation.R;
import hk.taldazo.zheducation.net.dot.myclass.ClassAlbumBean;

import java.util.List;

public class ClassPhotoAdapter extends RecyclerView.Adapter<ClassPhotoAdapter.ViewHolder> {
    Context context;
    List<ClassAlbumBean> dataList;

    public ClassPhotoAdapter(Context context, List<ClassAlbumBean> dataList, OnClickCallBack onClickCallBack) {
        this.context = context;
        this.dataList = dataList;
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Keeps the given list reference, and notifyDataSetChanged rebinds every row. A null list
     * shows no rows.
     */
    public void updateData(List<ClassAlbumBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_class_photo_item, parent, false);
        return new ViewHolder(view);
    }

    OnClickCallBack onClickCallBack;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final ClassAlbumBean classAlbumBean = dataList.get(position);
        // A fresh grid adapter is made on every bind, so a recycled row never keeps the previous
        // group's images.
        PhotoAlbumAdapter photoAlbumAdapter = new PhotoAlbumAdapter(context, classAlbumBean.getImgList());
        // addTime is shown as received, with no date formatting, unlike the dynamic list.
        holder.tvDate.setText(classAlbumBean.getAddTime());
        holder.gvPhotoAlbum.setAdapter(photoAlbumAdapter);

    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {

        // The item id is just the adapter position.
        return position;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        WrapHeightGridView gvPhotoAlbum;

        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            gvPhotoAlbum = itemView.findViewById(R.id.gv_photo_album);
            tvDate = itemView.findViewById(R.id.tv_date);
        }


    }

}
