/*
 * Fills each verson_item row with a release's version, description and creation time, taken
 * straight from its Versonentity with no formatting and no click handling.
 */
package com.evdevex.adapter;

import android.widget.TextView;

import com.evdevex.entity.Versonentity;
import com.evdevex.juyan.R;
import com.evdevex.juyan.base.BaseActivity;

import java.util.List;

public class VersonAdapter extends Adapter<Versonentity> {

    public VersonAdapter(BaseActivity activity, List<Versonentity> data) {
        super(activity, data, R.layout.verson_item );

    }

    /**
     * Position is unused; each row depends only on its entity.
     */
    @Override
    public void getview(ViewHolder viewHolder, int position, Versonentity T) {
        TextView tvverson= viewHolder.getView(R.id.tv_verson);
        TextView tvcontent= viewHolder.getView(R.id.tv_versoncontent);
        TextView  tvdate= viewHolder.getView(R.id.tv_versondate);
        tvverson.setText(T.getVersion());
        tvcontent.setText(T.getDesc());
        tvdate.setText(T.getCreatetime());
    }

}
