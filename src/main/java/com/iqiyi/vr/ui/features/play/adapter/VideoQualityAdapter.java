/*
 * Lists the available video bit streams and tracks one selected definition. Each row's label comes
 * from PlayUtil.getVideoQualityLabel; the row whose definition equals selectedDefinition is
 * coloured vrGreen and the rest white. A tap repaints every remembered row white, stores the
 * tapped definition, paints the tapped row green and passes the definition to PlayControl.seekTo.
 * Bound holders are kept in a list so a tap can repaint rows without the RecyclerView rebinding
 * them.
 */
package com.iqiyi.vr.ui.features.play.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.services.player.QiyiVideoPlayer;
import com.iqiyi.vr.ui.features.play.holder.NameViewHolder;
import com.iqiyi.vr.ui.features.play.presenter.PlayControl;
import com.iqiyi.vr.ui.statistic.listener.ClickStatisticListener;
import com.iqiyi.vr.utils.PlayUtil;

import java.util.ArrayList;

public class VideoQualityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final String tag = getClass().getSimpleName();
    private ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreams;
    private Context context;
    private int selectedDefinition;
    private PlayControl playControl;
    /**
     * Every holder bound so far, each held at most once, used only to reset text colours on a tap.
     */
    private ArrayList<NameViewHolder> holders;

    public VideoQualityAdapter(Context context, PlayControl playControl, ArrayList<QiyiVideoPlayer.IVideoBitStream> bitStreams, int selectedDefinition){
        this.bitStreams = bitStreams;
        this.context = context;
        this.selectedDefinition = selectedDefinition;
        this.playControl = playControl;
        holders = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_menu, parent, false);
        NameViewHolder holder = new NameViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder != null){
            final NameViewHolder nameHolder = (NameViewHolder)holder;
            nameHolder.nameView.setText(PlayUtil.getVideoQualityLabel(bitStreams.get(position).getDefinition()));
            // Comparing against the field rather than the constructor value means rows rebound
            // after a tap show the new selection.
            if(selectedDefinition == bitStreams.get(position).getDefinition()){
                nameHolder.nameView.setTextColor(context.getResources().getColor(R.color.vrGreen));
            }else{
                nameHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
            }
            nameHolder.nameView.setOnClickListener(new ClickStatisticListener() {
                @Override
                public String getBlockName(View v){
                    return null;
                }

                @Override
                public String getSeatName(View v) {
                    return null;
                }

                @Override
                public void onClick(View view) {
                    // Example: with three rows and the second selected, tapping the third turns
                    // all three white, then only the third green.
                    for(int i = 0;i < holders.size();i++){
                        NameViewHolder holder = holders.get(i);
                        if(holder != null)
                            holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                    }
                    selectedDefinition = bitStreams.get(position).getDefinition();
                    nameHolder.nameView.setTextColor(context.getResources().getColor(R.color.vrGreen));
                    // The value passed here is a definition code, not a playback time.
                    playControl.seekTo(selectedDefinition);
                }
            });
            // The contains check keeps a recycled holder from being added twice when it is bound
            // to another position.
            if(!holders.contains(nameHolder)){
                holders.add(nameHolder);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (bitStreams != null && bitStreams.size() != 0) ? bitStreams.size() : 0;
    }

}
