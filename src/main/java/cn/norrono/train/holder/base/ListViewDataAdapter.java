/*
 * Backs a ListView with an in-memory list and creates row holders by reflection.
 * setViewHolderClass must be called before the first getView, because getView relies on the
 * creator it stores. append and removeAll change the list and notify the view. For each row,
 * getView reuses the holder kept in a recycled view's tag, or creates a new holder and view, and
 * then calls showData with the item at that position.
 */
package cn.norrono.train.holder.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are made by a ViewHolderBase class; the holder is kept in the row's
 * tag so a recycled row reuses it.
 */
public class ListViewDataAdapter<ItemDataType> extends BaseAdapter {

    private final List<ItemDataType> mItemDataList = new ArrayList<ItemDataType>();
    private ViewHolderCreator<ItemDataType> mViewHolderCreator;

    /**
     * Rows are made by instantiating cls with args. A non-static inner class gets enclosing as
     * its first constructor argument.
     */
    public void setViewHolderClass(final Object enclosing, final Class<?> cls,
            final Object... args) {
        mViewHolderCreator = new ViewHolderCreator<ItemDataType>() {
            @SuppressWarnings("unchecked")
            @Override
            public ViewHolderBase<ItemDataType> createViewHolder() {
                Object[] values = args;
                // A non-static inner class's constructor takes the outer instance first, so args
                // (a, b) become (enclosing, a, b). A static nested or top-level class gets args
                // unchanged.
                if (cls.getEnclosingClass() != null && !Modifier.isStatic(cls.getModifiers())) {
                    values = new Object[args.length + 1];
                    values[0] = enclosing;
                    System.arraycopy(args, 0, values, 1, args.length);
                }
                try {
                    Constructor<?> constructor = findConstructor(cls, values);
                    constructor.setAccessible(true);
                    return (ViewHolderBase<ItemDataType>) constructor.newInstance(values);
                } catch (Exception e) {
                    // Any reflection failure, such as no constructor of the right arity or a wrong
                    // argument type, reaches the caller of getView as an unchecked exception.
                    throw new RuntimeException("cannot create view holder " + cls.getName(), e);
                }
            }
        };
    }

    private static Constructor<?> findConstructor(Class<?> cls, Object[] values)
            throws NoSuchMethodException {
        // newInstance checks the argument types
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            // The first declared constructor with the right parameter count wins, whatever its
            // parameter types. With two such constructors, the pick follows the unspecified order
            // of getDeclaredConstructors.
            if (constructor.getParameterTypes().length == values.length) {
                return constructor;
            }
        }
        throw new NoSuchMethodException(cls.getName() + " has no constructor for "
                + values.length + " arguments");
    }

    public void append(ItemDataType itemData) {
        mItemDataList.add(itemData);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mItemDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemDataList.size();
    }

    @Override
    public ItemDataType getItem(int position) {
        return mItemDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its item if the list is cleared and refilled
        // in another order.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderBase<ItemDataType> holder;
        // A recycled view whose tag is not a ViewHolderBase is not reused, and a fresh holder and
        // view are made instead.
        if (convertView != null && convertView.getTag() instanceof ViewHolderBase) {
            holder = (ViewHolderBase<ItemDataType>) convertView.getTag();
        } else {
            holder = mViewHolderCreator.createViewHolder();
            convertView = holder.createView(LayoutInflater.from(parent.getContext()));
            convertView.setTag(holder);
        }
        holder.showData(position, getItem(position));
        return convertView;
    }
}
