/*
 * Binds one file entry of a class form row and chooses between an image grid and a download row by
 * file extension. createView caches the views. For jpg or png, showData fills the grid with a
 * one-item adapter of ImageViewHolder cells. Any other file shows the name and a download link
 * that only shows a toast.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.entity.FileEntity;
import cn.norrono.train.entity.ImageEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holder.base.ViewHolderBase;

import com.xdroid.common.utils.ToastUtils;

public class ClassFormViewHolder extends ViewHolderBase<FileEntity> {

    private TextView tv_name,tv_load;
    private RelativeLayout rl_file;
    private GridView gridView;
    private Context context;
    private ListViewDataAdapter<ImageEntity> imageEntityListViewDataAdapter;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        context = layoutInflater.getContext();
        View view = layoutInflater.inflate(R.layout.item_class_form,null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_load = (TextView) view.findViewById(R.id.tv_download);
        gridView = (GridView) view.findViewById(R.id.gridview);
        rl_file = (RelativeLayout) view.findViewById(R.id.rl_file);
        return view;
    }

    @Override
    public void showData(int position, FileEntity itemData) {
        // A new adapter is made on each bind, so in the image branch the grid holds only this
        // item's picture.
        imageEntityListViewDataAdapter = new ListViewDataAdapter<ImageEntity>();
        // The dot is escaped because split takes a regex. For "plan.v2.pdf" the extension is "pdf"
        // and the shown name is "plan". A name with no dot counts as its own extension. The match
        // is case-sensitive, so "JPG" takes the file branch.
        String[] strName = itemData.getName().split("\\.");
        if(strName[strName.length - 1].equals("jpg") || strName[strName.length - 1].equals("png")){
            initLayout();
            gridView.setVisibility(View.VISIBLE);
            ImageEntity imageEntity = new ImageEntity(itemData.getId(),itemData.getPath());
            imageEntityListViewDataAdapter.append(imageEntity);
            imageEntityListViewDataAdapter.setViewHolderClass(this, ImageViewHolder.class);
            gridView.setAdapter(imageEntityListViewDataAdapter);
        }else{
            initLayout();
            rl_file.setVisibility(View.VISIBLE);
            tv_name.setText(strName[0]);
            tv_load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show(context,"点击下载");
                }
            });
        }
    }
    /**
     * Both parts are hidden first, so a recycled row never keeps its previous item's part visible;
     * each branch then shows only its own.
     */
    public void initLayout(){
        gridView.setVisibility(View.GONE);
        rl_file.setVisibility(View.GONE);

    }

}
