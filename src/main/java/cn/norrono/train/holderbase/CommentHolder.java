/*
 * Shows one comment per row. createView keeps the inflater's context and finds the avatar, name
 * and content views once. showData fills those views from a CommentEntity and asks BitmapUtils to
 * load the avatar from Url.IMG_PATH plus the stored file name.
 */
package cn.norrono.train.holderbase;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Url;
import cn.norrono.train.entity.CommentEntity;
import cn.norrono.train.holder.base.ViewHolderBase;

import com.lidroid.xutils.BitmapUtils;

/**
 * One review under a post: the author's avatar and name, and the text.
 */
public class CommentHolder extends ViewHolderBase<CommentEntity> {
    private ImageView img_head;
    private TextView tv_name, tv_content;
    private Context context;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        // The context is kept so that showData can build a BitmapUtils for the avatar.
        context = layoutInflater.getContext();
        View view = layoutInflater.inflate(R.layout.item_comment, null);
        img_head = (ImageView) view.findViewById(R.id.img_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        return view;
    }

    @Override
    public void showData(int position, CommentEntity itemData) {
        // Like the author's avatar in DetailActivity: the bundled icon when there is none.
        img_head.setImageResource(R.mipmap.ico);
        String head = itemData.getImg_head();
        // null, the empty string and the literal text "null" all mean no avatar, so the icon
        // stays. Any other value is appended to Url.IMG_PATH, so a head of "a.jpg" loads
        // Url.IMG_PATH + "a.jpg".
        if (head != null && !head.equals("") && !head.equals("null")) {
            new BitmapUtils(context).display(img_head, Url.IMG_PATH + head);
        }
        tv_name.setText(itemData.getName());
        tv_content.setText(itemData.getContent());
    }
}
