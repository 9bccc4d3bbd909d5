/*
 * Binds one row of the district classification list and marks the selected row. The selection is
 * kept in the shared Constants.SELECTE_POSITION03. showData compares each row position with it to
 * choose the colours. A click writes the row's position there and then hands the item to a
 * listener held in this class's own static field. That field is separate from
 * ClassifyingListviewHolder's.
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
public class DistrictClassifyingListviewHolder extends ViewHolderBase<ClassifyingEntity> {
    private LinearLayout mRootLinearLayout;
    private TextView mFirstClassifyingTextView;
    /**
     * The field is static, so every instance shares the last listener set through the static
     * setter.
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
        mFirstClassifyingTextView.setTextColor(Color.BLACK);
        // This starting colour is always overwritten in showData by the selected or the normal
        // colour.
        mFirstClassifyingTextView.setTextSize(14);
        return itemView;
    }

    @Override
    public void showData(final int position, final ClassifyingEntity itemData) {
        // Both branches set the colours so a recycled view drops any earlier highlight. For
        // example, if SELECTE_POSITION03 is 0, only the first row is grey with green text.
        if (position == Constants.SELECTE_POSITION03) {
            mRootLinearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            mFirstClassifyingTextView.setTextColor(context.getResources().getColor(R.color.green));


        } else {
            mRootLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            mFirstClassifyingTextView.setTextColor(context.getResources().getColor(R.color.text_black));

        }
        mFirstClassifyingTextView.setText(itemData.getName());
        // A recycled view that hid the image shows it again for an item with a URL.
        if (itemData.getUrl() != null && itemData.getUrl().length() > 0) {
            mImage.setVisibility(View.VISIBLE);
        } else {
            mImage.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind, so the final position and item it captures belong
        // to the current row.
        mRootLinearLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The click updates the stored selection without redrawing; the highlight moves
                // when rows are bound again.
                Constants.SELECTE_POSITION03 = position;
                if (onFirstClassifyingItemClickListener != null) {
                    onFirstClassifyingItemClickListener.onClassifyClick(itemData);
                }
            }   
        });
    }


    /**
     * A null listener leaves clicks updating only the stored selection.
     */
    public static void setOnFirstClassifyingItemClickListener(OnClassifyClickListene<ClassifyingEntity> onFirstClassifyingItemClickListener) {
        DistrictClassifyingListviewHolder.onFirstClassifyingItemClickListener = onFirstClassifyingItemClickListener;
    }

}
