/*
 * Base for ListView adapters whose subclasses only fill one row. getView inflates the layout once
 * per recycled row, caches a ViewHolder in the row's tag and hands it to the subclass's getview
 * with the item for that position. The list is held as the same reference the caller passed, so
 * clear, remove and addAll change the caller's list as well. Each mutating method calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.evdevex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdevex.juyan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有调用者的列表（同一引用），子类在 getview 中填充一行
 */
public abstract class Adapter<T> extends BaseAdapter {
    protected BaseActivity mactivity;
    /**
     * Shared with the caller, not copied; may be null, which getCount reports as zero rows.
     */
    protected List<T> mlist;
    private final int layoutId;

    public Adapter(BaseActivity activity, List<T> list, int layoutId) {
        this.mactivity = activity;
        this.mlist = list;
        this.layoutId = layoutId;
    }

    public abstract void getview(ViewHolder vh, int position, T item);

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public T getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false lets the row's layout params come
            // from the parent without the row being added to it; the list view adds it itself.
            convertView = mactivity.getLayoutInflater().inflate(layoutId, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Runs for both new and recycled rows, so getview must set every view it uses, or a
        // recycled row keeps the previous item's values.
        getview(vh, position, mlist.get(position));
        return convertView;
    }

    /**
     * Creates an empty list on first use when none was given, so addAll never works on null.
     */
    public List<T> getList() {
        if (mlist == null) {
            mlist = new ArrayList<>();
        }
        return mlist;
    }

    public void setMlist(List<T> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    public void setDeviceList(List<T> list) {
        setMlist(list);
    }

    public void addAll(List<T> list) {
        getList().addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so a caller holding the same list sees it emptied too.
     */
    public void clear() {
        if (mlist != null) {
            mlist.clear();
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mlist != null) {
            mlist.remove(item);
        }
        notifyDataSetChanged();
    }

    public void toast(String msg) {
        mactivity.toast(msg);
    }
}
