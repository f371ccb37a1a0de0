/*
 * Drives a two-level checklist in an expandable list: each Chooseentity is a group titled by its
 * grade name, and its ChildItem list supplies the rows. Check state lives on the entities as
 * strings, "1" for checked, and any other value shows as unchecked. Clicks write those strings and
 * call notifyDataSetChanged, so every icon is redrawn from the data. Checking a group sets all its
 * children, and a child click marks its group checked only when every child is checked. An
 * optional Handler receives message 3 or 2 during binding.
 */
package com.evdevex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevex.entity.ChildItem;
import com.evdevex.entity.Chooseentity;
import com.evdevex.juyan.R;
import com.evdevex.until.ImageLoaderUtil;

import java.util.List;

public class ExpandeAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Static, so all instances share one list; the constructor and setData replace it for every
	 * instance.
	 */
	public static List<Chooseentity> mData = null;
	private LayoutInflater mInflater = null;
	Handler handler;

	public ExpandeAdapter(Context ctx, List<Chooseentity> list, Handler handler) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = list;
		this.handler = handler;
	}

	/**
	 * Only swaps the reference; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setData(List<Chooseentity> list) {
		mData = list;
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mData.get(groupPosition).getList().size();
	}

	@Override
	public List<ChildItem> getGroup(int groupPosition) {
		return mData.get(groupPosition).getList();
	}

	@Override
	public ChildItem getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions and repeat across groups, which is why hasStableIds reports
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isexpand, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.group_item_layout, null);
		}
		// The layout's own checkbox is hidden, and the iv_check_group image stands in as the group
		// check control.
		View v = convertView.findViewById(R.id.cb_choose_student);
		v.setVisibility(View.GONE);
		// The holder is built fresh on each bind and never stored as a tag, so the views are
		// looked up every time.
		GroupViewHolder holder = new GroupViewHolder();
		holder.imagearrow = (ImageView) convertView.findViewById(R.id.image_choose_arrow);
		if (isexpand)
			holder.imagearrow.setBackgroundResource(R.drawable.icon_jton03);
		else
			holder.imagearrow.setBackgroundResource(R.drawable.icon_jt03);
		holder.mGroupName = (TextView) convertView.findViewById(R.id.tv_choose_student);
		holder.mGroupName.setText(mData.get(groupPosition).getGradeName());
		holder.mcb = (ImageView) convertView.findViewById(R.id.iv_check_group);
		holder.mcb.setVisibility(View.VISIBLE);
		holder.mcb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag is the Boolean stored further down in this same bind, so the click flips
				// what the icon currently shows.
				boolean isOpen = (Boolean) v.getTag();
				boolean state = !isOpen;
				System.out.println("====getGroupView===="+state+"===="+groupPosition);
				 // Example: a group with three children whose tag is false becomes "1", and all
				 // three children become "1"; if the tag is true, all four become "2".
				 mData.get(groupPosition).setIsclick(state ? "1":"2");
				for (int i = 0; i < mData.get(groupPosition).getList().size(); i++) {
					mData.get(groupPosition).getList().get(i).setIschildclick(state ? "1":"2");
				}
				notifyDataSetChanged();
			}
		});

		// getIsclick must be non-null here, and only "1" renders the checked icon.
		boolean isTrue = mData.get(groupPosition).getIsclick().equals("1");
		holder.mcb.setTag(isTrue);
		holder.mcb.setImageResource(isTrue ? R.drawable.icon_checkon : R.drawable.icon_check);

		// Sent whenever the last group is bound, which repeats on every redraw, not just once.
		if (handler != null&&groupPosition ==mData.size()-1) {
			Message msg = handler.obtainMessage(3);
			msg.sendToTarget();
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.child_item_layout, null);
		}
		ChildViewHolder holder = new ChildViewHolder();
		holder.mIcon = (ImageView) convertView.findViewById(R.id.image_child_name);
		holder.mChildName = (TextView) convertView.findViewById(R.id.tv_child_name);
		holder.mChildName.setText(getChild(groupPosition, childPosition).getName());
		ImageLoaderUtil.getInstance().setImagebyurl(mData.get(groupPosition).getList().get(childPosition).getIcon(), holder.mIcon);

		holder.mcb = (ImageView) convertView.findViewById(R.id.iv_check_child);
		holder.mcb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isOpen = (Boolean) v.getTag();
				boolean state = !isOpen;
				System.out.println("====getChildView======="+state+"==="+groupPosition+"=== "+childPosition);
				mData.get(groupPosition).getList().get(childPosition).setIschildclick(state ? "1":"2");
				List<ChildItem> list = mData.get(groupPosition).getList();
				// Example: children "1", "2", "1" leave the group at "2"; once the middle one is
				// checked too, the group becomes "1".
				boolean isAllCheck = true;
				for (int i = 0; i < list.size(); i++) {
					if (!list.get(i).getIschildclick().equals("1")) {
						isAllCheck=false;
					}
				}
				 mData.get(groupPosition).setIsclick(isAllCheck ? "1":"2");
				notifyDataSetChanged();
			}
		});
		boolean isTrue = mData.get(groupPosition).getList().get(childPosition).getIschildclick().equals("1");
		holder.mcb.setTag(isTrue);
		holder.mcb.setImageResource(isTrue ? R.drawable.icon_checkon : R.drawable.icon_check);

		// Sent for each unchecked child that is bound, so one redraw can post several messages.
		if (handler != null&&!isTrue) {
			Message msg = handler.obtainMessage(2);
			msg.sendToTarget();
		}
		return convertView;
	}

	private class GroupViewHolder {
		TextView mGroupName;
		ImageView mcb;
		ImageView imagearrow;
	}

	private class ChildViewHolder {
		ImageView mIcon;
		ImageView mcb;
		TextView mChildName;
	}
}
