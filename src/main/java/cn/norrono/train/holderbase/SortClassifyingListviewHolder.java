/*
 * Row of a classification list that highlights one selected position. The selected index lives in
 * the static Constants.SELECTE_POSITION02. showData compares the row's position with it to choose
 * a grey background and green text, or white and black. A tap writes the row's position there and
 * then calls the static listener. Changing the index does not repaint other rows; they change only
 * when they are bound again.
 */
package cn.norrono.train.holderbase;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.contstants.Constants;
import cn.norrono.train.entity.ClassifyingEntity;
import cn.norrono.train.holder.base.ViewHolderBase;
import cn.norrono.train.inter.OnClassifyClickListene;

@SuppressLint("InflateParams")
public class SortClassifyingListviewHolder extends
		ViewHolderBase<ClassifyingEntity> {
	private TextView mFirstClassifyingTextView;
	private LinearLayout mRootLinearLayout;
	private ImageView mImage;
	private Context context;
	private static OnClassifyClickListene<ClassifyingEntity> onFirstClassifyingItemClickListener;

	@Override
	public View createView(LayoutInflater layoutInflater) {
		context = layoutInflater.getContext();
		View view = layoutInflater.inflate(R.layout.item_classify_listview,
				null);
		mFirstClassifyingTextView = (TextView) view.findViewById(R.id.tv_title);
		mRootLinearLayout = (LinearLayout) view
				.findViewById(R.id.ll_second_classifying);
		mImage = (ImageView) view.findViewById(R.id.image);

		// The colour set here is replaced on every bind in showData; only the text size persists.
		mFirstClassifyingTextView.setTextColor(Color.BLACK);
		mFirstClassifyingTextView.setTextSize(14);
		return view;
	}

	@Override
	public void showData(final int position, final ClassifyingEntity itemData) {
		// If SELECTE_POSITION02 is 3, only the row at position 3 gets #F2F2F2 and green text.
		// Every other row is reset to white and text_black, which also clears a stale highlight in
		// a recycled row.
		if (position == Constants.SELECTE_POSITION02) {
			mRootLinearLayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
			mFirstClassifyingTextView.setTextColor(context.getResources()
					.getColor(R.color.green));
		} else {
			mRootLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			mFirstClassifyingTextView.setTextColor(context.getResources()
					.getColor(R.color.text_black));
		}
		mFirstClassifyingTextView.setText(itemData.getName());
		// The image is hidden without a URL and shown again, also in a recycled row, with one.
		if(itemData.getUrl() == null || itemData.getUrl().length() <= 0)
		{
			mImage.setVisibility(View.GONE);
		}else{
			mImage.setVisibility(View.VISIBLE);
		}
		mRootLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured at bind time, so a tap stores the index of the item this
				// row showed when it was bound.
				Constants.SELECTE_POSITION02 = position;
				if (onFirstClassifyingItemClickListener != null) {
					onFirstClassifyingItemClickListener.onClassifyClick(itemData);
				}
			}
		});
	}

	public static void setOnFirstClassifyingItemClickListener(
			OnClassifyClickListene<ClassifyingEntity> onFirstClassifyingItemClickListener) {
		SortClassifyingListviewHolder.onFirstClassifyingItemClickListener = onFirstClassifyingItemClickListener;
	}
}
