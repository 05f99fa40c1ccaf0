/*
 * Lists notices as expandable groups: each title is a group, and the body at the same index in the
 * second list is that group's only child, so both lists must stay the same length. Each row layout
 * is inflated once and keeps a view holder in its tag, so a reused row only has its texts set
 * again.
 */
package com.welvodor.iamalarm.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welvodor.iamalarm.R;
import com.welvodor.iamalarm.ViewHolders.Noti_ViewHolderChild;
import com.welvodor.iamalarm.ViewHolders.Noti_ViewHolderGroup;

import java.util.ArrayList;

/**
 * Notices as groups: each title is a group and the body at the same index its one child. Both
 * lists are the caller's, so notifyDataSetChanged shows what the caller added.
 */
public class CustomExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> groupList;
    private ArrayList<String> childList;

    /**
     * The caller's lists are kept, not copied; if a title has no body at its index, getChild
     * throws IndexOutOfBoundsException when that group opens.
     */
    public CustomExpandableListViewAdapter(Context context, ArrayList<String> groupList, ArrayList<String> childList) {
        this.inflater = LayoutInflater.from(context);
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever the lists hold.
        return 1;
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // childPosition is ignored because the only child is at 0; the group index picks the body,
        // e.g. group 2 shows childList.get(2).
        return childList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the lists change, so they are not declared
        // stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Noti_ViewHolderGroup viewHolder;
        // With no row to reuse, the layout is inflated with attachToRoot false, since the list
        // adds the row itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.noti_group_row, parent, false);
            viewHolder = new Noti_ViewHolderGroup();
            viewHolder.textView_Title = (TextView) convertView.findViewById(R.id.textView_Title);
            viewHolder.textView_Arrow = (TextView) convertView.findViewById(R.id.textView_Arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Noti_ViewHolderGroup) convertView.getTag();
        }
        viewHolder.textView_Title.setText(getGroup(groupPosition));
        // The arrow follows the flag passed on each bind, so a reused row never keeps another
        // group's arrow.
        viewHolder.textView_Arrow.setText(isExpanded ? "▲" : "▼");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Noti_ViewHolderChild viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.noti_child_row, parent, false);
            viewHolder = new Noti_ViewHolderChild();
            viewHolder.textView_Specific = (TextView) convertView.findViewById(R.id.textView_Specific);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Noti_ViewHolderChild) convertView.getTag();
        }
        viewHolder.textView_Specific.setText(getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Bodies are for display only; child rows take no selection.
        return false;
    }
}
