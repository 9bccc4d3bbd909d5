package cn.norrono.train.adapter;

import android.content.Context;

import cn.norrono.train.entity.CorseEntity;
import cn.norrono.train.holder.base.ListViewDataAdapter;
import cn.norrono.train.holderbase.CourseViewHolder;

import java.util.List;

/**
 * The courses of a training organisation, one cell each, drawn by CourseViewHolder.
 */
public class GridCourseAdapter extends ListViewDataAdapter<CorseEntity> {

    public GridCourseAdapter(Context context, List<CorseEntity> list) {
        // Cells are drawn by CourseViewHolder; courses are appended in list order, and an empty
        // list gives an empty grid.
        setViewHolderClass(context, CourseViewHolder.class);
        for (CorseEntity corseEntity : list) {
            append(corseEntity);
        }
    }
}
