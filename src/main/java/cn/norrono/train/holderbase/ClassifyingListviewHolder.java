/*
 * Binds one row of a classification list and marks the selected row. The selection lives in the
 * shared Constants.SELECTE_POSITION01. showData compares the row position with it to pick the
 * colours. A click stores the row's position there and then passes the item to a listener kept in
 * a static field.
 */
package cn.norrono.train.holderbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.entity.ClassifyingEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnClassifyClickListene;

@SuppressLint("InflateParams")
public class ClassifyingListviewHolder extends ViewHolderBase<ClassifyingEntity> {
    private LinearLayout mRootLinearLayout;
    private TextView mFirstClassifyingTextView;
    /**
     * The field is static, so the last listener set serves every row of every instance of this
     * class.
     */
    private static OnClassifyClickListene<ClassifyingEntity> onFirstClassifyingItemClickListener;
    private Context context;
    private ImageView mImage;

    @Override
    public View createView(LayoutInflater layoutInflater) {
        context = layoutInflater.getContext();
        View itemView = layoutInflater.inflate(R.layout.item_classify_listview, null);
        mFirstClassifyingTextView = (TextView) itemView.findViewById(R.id.tv_title);
        mRootLinearLayout = (LinearLayout) itemView.findViewById(R.id.ll_second_classifying);
        mImage = (ImageView) itemView.findViewById(R.id.image);
        // This first colour is always replaced in showData by either the highlight or the normal
        // colour.
        mFirstClassifyingTextView.setTextColor(Color.BLACK);
        mFirstClassifyingTextView.setTextSize(14);
        return itemView;
    }


    @Override
    public void showData(final int position, final ClassifyingEntity itemData) {
        // Both branches set the background and text colour because a recycled view may still carry
        // another row's highlight. For example, with SELECTE_POSITION01 at 2, only row 2 gets the
        // grey background and green text.
        if (position == Constants.SELECTE_POSITION01) {
            mRootLinearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            mFirstClassifyingTextView.setTextColor(context.getResources().getColor(R.color.green));


        } else {
            mRootLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mFirstClassifyingTextView.setTextColor(context.getResources().getColor(R.color.text_black));

        }
        mFirstClassifyingTextView.setText(itemData.getName());
        // The image is hidden when the URL is empty and shown again, also in a recycled view, when
        // it is not.
        if (itemData.getUrl() != null && itemData.getUrl().length() > 0) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so the captured position and item match what the row
        // shows now.
        mRootLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The click does not repaint anything; the new highlight appears when rows are
                // next bound.
                Constants.SELECTE_POSITION01 = position;
                if (onFirstClassifyingItemClickListener != null) {
                    onFirstClassifyingItemClickListener.onClassifyClick(itemData);
                }
            }
        });
    }


    /**
     * Replaces the listener for all instances at once; passing null makes clicks only update the
     * selection.
     */
    public static void setOnFirstClassifyingItemClickListener(OnClassifyClickListene<ClassifyingEntity> onFirstClassifyingItemClickListener) {
        ClassifyingListviewHolder.onFirstClassifyingItemClickListener = onFirstClassifyingItemClickListener;
    }

}
