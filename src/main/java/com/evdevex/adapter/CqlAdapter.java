/*
 * Shows today's sign records, one row per student with avatar, name, parent name and the sign type
 * text.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.TodaySignentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;
import com.evdevex.until.ImageLoaderUtil;
import com.evdevex.view.RoundImageView;

import java.util.List;

public class CqlAdapter extends Adapter<TodaySignentity>{

    public CqlAdapter(BaseActivity context, List<TodaySignentity> list) {
        super(context, list, R.layout.adapter_cql_view);
    }

    @Override
    public void getview(ViewHolder vh, int position, TodaySignentity T) {
        RoundImageView roundView=vh.getView(R.id.round_adaptercreat_image);//头像
        TextView tvname=vh.getView(R.id.tv_adaptercreat_name);//昵称
        TextView tvparents=vh.getView(R.id.tv_adaptercreat_parent);//家长
        TextView tvtype=vh.getView(R.id.tv_adaptercreat_status);//状态
        
        ImageLoaderUtil.getInstance().setImagebyurl(T.getIcon(), roundView);
        tvname.setText(T.getName());
        tvparents.setText("家长:"+T.getParentName());
        // The sign type is shown exactly as the entity holds it, with no mapping or colouring.
        tvtype.setText(T.getSignType());
    }
}
