/*
 * Builds the banner pages: each item becomes a centre-cropped ImageView loaded from Url.IMG_PATH
 * plus the item's "image" name.
 */
package cn.norrono.train.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.norrono.train.banner.SliderBanner;
import cn.norrono.train.banner.SliderBannerController;
import cn.norrono.train.contstants.Url;

import com.lidroid.xutils.BitmapUtils;
import com.xdroid.functions.request.JsonData;

/**
 * The training organisation's banner: one picture per item, from the item's "image" file name.
 */
public class MainSliderBanner extends SliderBannerController {

    public MainSliderBanner(SliderBanner sliderBanner) {
        super(sliderBanner);
    }

    @Override
    public View createView(LayoutInflater inflater, int position, JsonData item) {
        Context context = inflater.getContext();
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null item is treated as having no image.
        String image = item == null ? "" : item.optString("image");
        // An empty or "null" name leaves the ImageView blank, with no placeholder.
        if (image != null && !image.equals("") && !image.equals("null")) {
            new BitmapUtils(context).display(imageView, Url.IMG_PATH + image);
        }
        return imageView;
    }
}
