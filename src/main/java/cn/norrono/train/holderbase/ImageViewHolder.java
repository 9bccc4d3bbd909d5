/*
 * Binds one image cell of a grid by loading its file from the information upload folder;
 * ClassFormViewHolder fills its grid with these cells.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.ImageEntity;
import cn.norrono.train.holder.base.ViewHolderBase;

import com.lidroid.xutils.BitmapUtils;

public class ImageViewHolder extends ViewHolderBase<ImageEntity> {

    private ImageView img;
    private Context context;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        context = layoutInflater.getContext();
        View view = layoutInflater.inflate(R.layout.item_gridview_img,null);
        img = (ImageView) view.findViewById(R.id.img);
        return view;
    }


    @Override
    public void showData(int position, ImageEntity itemData) {
        // equals is called on the path, so it must not be null. An empty path or the literal
        // "null" loads nothing.
        if(!itemData.getPath().equals("null") && itemData.getPath().length() > 0){
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(img,Url.IMG_PATH+"information/"+itemData.getPath());
        }
    }
}
