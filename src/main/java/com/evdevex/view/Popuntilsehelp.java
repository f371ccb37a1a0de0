/*
 * Drop-down popup that shows a list of strings at a width the caller gives and reports which row
 * was picked. The constructor inflates the layout and binds an ArrayAdapter to the list field.
 * changeData appends to that list and refreshes the adapter. A row tap closes the popup before it
 * calls the registered listener with the row position.
 */
package com.evdevex.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdevex.juyan.R;

import java.util.ArrayList;
import java.util.List;

public class Popuntilsehelp extends PopupWindow {
    private Context mContext;
    private ArrayAdapter adapter;
    private List<String> list = new ArrayList<String>();
    private OnPopupWindowClickListener listener;
    private int width = 0;
    public Popuntilsehelp(Context context, int wd) {
        super(context);
        this.mContext = context;
        width = wd;
        initView(width);
    }
    private void initView(int wid) {
        LayoutInflater mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mRootView = mLayoutInflater.inflate(
                R.layout.list_selectorcity, null);

        setContentView(mRootView);
        // Width comes from the constructor, while height follows the list contents.
        setWidth(wid);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        // This replaces the null background set above, so the window ends up with an empty
        // BitmapDrawable.
        setBackgroundDrawable(new BitmapDrawable());
        ListView listView = (ListView) mRootView.findViewById(R.id.list_pop);
        // The adapter holds the list field itself, so later additions to list appear once
        // notifyDataSetChanged runs.
        adapter = new ArrayAdapter(mContext, R.layout.pop_item, R.id.pop_id, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onPopupWindowItemClick(position);
                }
            }
        });
    }

    public void setOnPopupWindowClickListener(
            OnPopupWindowClickListener mListener) {
        this.listener = mListener;
    }

    public interface OnPopupWindowClickListener {

        public void onPopupWindowItemClick(int position);
    }
    public void changeData(List<String> mList){
        // This appends rather than replaces: calling it twice with the same two names shows four
        // rows.
        list.addAll(mList);
        adapter.notifyDataSetChanged();
    }
}
