/*
 * Shows a name and a score for each ResultTestEntity: createView inflates the row and keeps both
 * text views, and showData fills them.
 */
package cn.norrono.train.holderbase;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.norrono.train.R;
import cn.norrono.train.entity.ResultTestEntity;
import cn.norrono.train.holder.base.ViewHolderBase;

public class ResultTestViewHolder extends ViewHolderBase<ResultTestEntity> {
	private TextView tv_name, tv_score;

	@Override
	public View createView(LayoutInflater layoutInflater) {
		View view = layoutInflater.inflate(R.layout.item_result_test, null);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_score = (TextView) view.findViewById(R.id.tv_score);
		return view;
	}

	@Override
	public void showData(int position, ResultTestEntity itemData) {
		// Values equal to the literal "null" are skipped, so the view keeps its earlier text,
		// which in a recycled row belongs to the previous item.
		if(!itemData.getName().equals("null")){
			tv_name.setText(itemData.getName());
		}
		if(!itemData.getScore().equals("null")){
			tv_score.setText(itemData.getScore());
		}
	}
}
