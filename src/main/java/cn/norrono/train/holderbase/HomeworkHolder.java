/*
 * Binds one class post row: the author's avatar, role label, name, date, text and a row of picture
 * thumbnails. Text fields treat the literal "null" as missing. The pictures come from a JSON array
 * of file names in the images string; each is loaded from the information upload folder into its
 * own 180 by 180 view. Row clicks go to one static listener shared by all instances.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.HomeWorkEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnListItemClickListener;

import com.lidroid.xutils.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class HomeworkHolder extends ViewHolderBase<HomeWorkEntity> {


    private Context context;
    /**
     * Static, so the latest listener set through the setter serves rows of every HomeworkHolder.
     */
    private static OnListItemClickListener<HomeWorkEntity> onListItemClickListener;
    private LinearLayout ll_linearlyaout, ll_pictures;
    private ImageView img_head;
    private TextView tv_name, tv_content, tv_identity, tv_date;


    @Override
    public View createView(LayoutInflater layoutInflater) {
        context = layoutInflater.getContext();
        View itemview = layoutInflater.inflate(R.layout.item_home_work, null);
        img_head = (ImageView) itemview.findViewById(R.id.img_head);
        ll_linearlyaout = (LinearLayout) itemview.findViewById(R.id.ll_item);
        tv_name = (TextView) itemview.findViewById(R.id.tv_name);
        tv_identity = (TextView) itemview.findViewById(R.id.tv_identity);
        tv_date = (TextView) itemview.findViewById(R.id.tv_time);
        ll_pictures = (LinearLayout) itemview.findViewById(R.id.ll_picture);
        tv_content = (TextView) itemview.findViewById(R.id.tv_content);
        return itemview;
    }


    @Override
    public void showData(int position, final HomeWorkEntity itemData) {
        // equals is called on the avatar value, so it must not be null. An empty avatar sets the
        // placeholder icon as the background and clears the image, so a recycled row drops the
        // previous author's picture.
        if (!itemData.getImg_head().equals("")) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(img_head, Url.IMG_PATH + itemData.getImg_head());
        } else {
            img_head.setBackground(context.getResources().getDrawable(R.mipmap.ico));
            img_head.setImageDrawable(null);
        }
        // Type "2" marks a teacher and "1" a student.
        if (itemData.getType().equals("2")) {
            tv_identity.setText("老师");
        } else if (itemData.getType().equals("1")) {
            tv_identity.setText("学生");
        }
        // These checks call equals on the value, so name, date and content must be non-null
        // strings.
        if (!itemData.getName().equals("null")) {
            tv_name.setText(itemData.getName());
        }
        if (!itemData.getDate().equals("null")) {
            tv_date.setText(itemData.getDate());
        }
        if (!itemData.getContent().equals("null")) {
            tv_content.setText(itemData.getContent());
        }
        // The listener is set again on each bind so a click reports the post the row now shows.
        ll_linearlyaout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListItemClickListener != null) {
                    onListItemClickListener.onListItemClick(itemData);
                }
            }
        });
        // A recycled row drops the pictures of the post it showed before.
        ll_pictures.removeAllViews();
        // Parsing runs only for non-empty text other than "null". For example, ["a.jpg","b.jpg"]
        // yields two thumbnails, each wrapped in its own LinearLayout. A JSONException is caught
        // and printed, and any thumbnails added before it stay.
        if (!itemData.getImages().equals("null") && itemData.getImages().length() > 0) {
            try {
                JSONArray jsonArray = new JSONArray(itemData.getImages());
                int length = jsonArray.length();
                ImageView[] images = new ImageView[length];
                for (int i = 0; i < images.length; i++) {
                    LinearLayout ll_img = new LinearLayout(context);
                    ImageView img = new ImageView(context);
                    // These sizes are raw pixels, not dp, with a 10-pixel margin on every side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(180, 180);
                    lp.setMargins(10, 10, 10, 10);
                    img.setLayoutParams(lp);
                    images[i] = img;
                    BitmapUtils bitmapUtils = new BitmapUtils(context);
                    // Each name is joined to the upload/information/ path.
                    bitmapUtils.display(images[i], Url.IMG_PATH + "information/" + jsonArray.getString(i));
                    ll_img.addView(images[i]);
                    ll_pictures.addView(ll_img);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    public static void setOnListItemClickListener(OnListItemClickListener<HomeWorkEntity> onListItemClickListener) {
        HomeworkHolder.onListItemClickListener = onListItemClickListener;
    }
}
