/*
 * Backs the picture grid of a post. It holds up to five bitmaps, followed by an "add" cell while
 * there are fewer than five. setList swaps in a new list and redraws the grid.
 */
package cn.norrono.train.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.norrono.train.R;

import java.util.List;

/**
 * The pictures picked for a post, then one "add" cell at the end (position == list size) while
 * there are fewer than five.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied. Changes the caller makes show up after notifyDataSetChanged.
     */
    private List<Bitmap> list;

    public GridViewAdapter(Context context, List<Bitmap> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<Bitmap> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Three bitmaps give 4 cells, with the add cell at position 3. Five bitmaps give 5 cells
        // and no add cell.
        return list.size() < 5 ? list.size() + 1 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the add cell, so callers can tell it apart from a picture.
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_img, parent, false);
        }
        // Both branches set the image, so a recycled cell never keeps a stale picture.
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        if (position < list.size()) {
            img.setImageBitmap(list.get(position));
        } else {
            img.setImageResource(R.mipmap.add_picture);
        }
        return convertView;
    }
}
