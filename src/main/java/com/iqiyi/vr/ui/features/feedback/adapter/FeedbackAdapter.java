/*
 * Draws the feedback categories in a grid, each with a radio icon showing whether its
 * FeedbackOption is selected. A click clears every option, selects the clicked one, calls
 * onQuestionSelected on the hosting FeedbackActivity, and redraws the grid. Selection state lives
 * in the shared FeedbackOption objects, which the activity reads when committing. The context must
 * be a FeedbackActivity, because getView casts it to Activity for inflation and to
 * FeedbackActivity in the click handler.
 */
package com.iqiyi.vr.ui.features.feedback.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.features.feedback.activity.FeedbackActivity;
import com.iqiyi.vr.ui.features.feedback.model.FeedbackOption;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FeedbackOption> questions;
    /**
     * Starts at -1 and holds the position of the last clicked option after any click.
     */
    public int selectedPosition = -1;

    public FeedbackAdapter(Context context, ArrayList<FeedbackOption> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New views are inflated once and keep their child views in a ViewHolder tag. Recycled
        // views reuse the tag instead of looking up the children again.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_feedback_gridview_item, parent, false);
            holder = new ViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.tv_style);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (questions.get(position).isSelected()) {
            holder.checkIcon.setImageResource(R.drawable.common_radio_selected);
        } else {
            holder.checkIcon.setImageResource(R.drawable.common_radio_unselected);
        }
        holder.label.setText(questions.get(position).getText());
        convertView.setFocusable(true);
        // A new listener is attached on every bind, so a recycled view always selects the position
        // it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every option before selecting the clicked one keeps exactly one option
                // selected. notifyDataSetChanged then redraws all the radio icons.
                for (int i = 0; i < questions.size(); i++) {
                    questions.get(i).setSelected(false);
                }
                questions.get(position).setSelected(true);
                selectedPosition = position;
                if (selectedPosition != -1) {
                    ((FeedbackActivity) context).onQuestionSelected();
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches the label and icon of one grid cell, and is stored as the cell view's tag.
     */
    public static class ViewHolder {
        TextView label;
        ImageView checkIcon;
    }
}
