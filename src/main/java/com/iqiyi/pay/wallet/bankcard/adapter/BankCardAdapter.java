/*
 * RecyclerView adapter that shows bank cards, one inflated item layout per card, and passes a
 * tapped card to BankCardFragment.openCardDetail. Binding fetches a background bitmap
 * asynchronously and an icon, both keyed by the card's bank code. It then fills in the bank name,
 * the card type and a masked card number. The list given to the constructor is kept as the same
 * reference, so the caller and the adapter share it.
 */
package com.iqiyi.pay.wallet.bankcard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basefinance.image.AbstractImageLoader;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.fragment.BankCardFragment;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;

import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.CardViewHolder> {
    private List<BankCardItem> cards;
    private Context context;
    /**
     * Used only as the target of item clicks from the view holders.
     */
    private BankCardFragment listener;

    public BankCardAdapter(List<BankCardItem> cardItems, Context context, BankCardFragment fragment) {
        cards = cardItems;
        this.context = context;
        this.listener = fragment;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        bindCard(holder, position);
    }

    public CardViewHolder createCardView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layouts.p_w_my_bank_card_item, parent, false);
        CardViewHolder viewHolder = new CardViewHolder(view);

        return viewHolder;
    }

    public void bindCard(final CardViewHolder holder, final int position) {
        // Both image addresses end with the card's bankCode, so cards from the same bank share one
        // background and one icon.
        String url = "https://pay.example/image/bank_bg/" + cards.get(position).bankCode;
        ImageLoader.load(context, url, new AbstractImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap data, String url) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(data);
                // The loaded bitmap becomes the background of the whole card layout once it
                // arrives, after bindCard has already returned.
                holder.cardLayout.setBackgroundDrawable(bitmapDrawable);
            }

            @Override
            public void onError(int error_code) {

            }
        }, true);

        // The card item itself is stored in the name view's tag.
        holder.bankNameView.setTag(cards.get(position));
        String iconUrl = "https://pay.example/image/bank_icon/" + cards.get(position).bankCode;
        // display receives only the view, so the icon address reaches it through the tag set here.
        holder.bankIcon.setTag(iconUrl);
        ImageLoader.display(holder.bankIcon);

        String cardName = cards.get(position).bankName;
        holder.bankNameView.setText(cardName);

        String cardType = cards.get(position).cardType;
        holder.cardTypeView.setText(cardType);

        String cardNum = cards.get(position).cardNumLast;
        // Only the last digits are available, so the rest is masked; cardNumLast "1234" shows as
        // "**** **** **** 1234".
        holder.cardNumView.setText("**** **** **** " + cardNum);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return cards == null ? 0 : cards.size();
    }

    /**
     * An inner class rather than static, so its click handler can reach the adapter's cards and
     * listener.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardLayout;
        private ImageView bankIcon;
        private TextView bankNameView;
        private TextView cardTypeView;
        private TextView cardNumView;

        private CardViewHolder(View itemView) {
            super(itemView);
            cardLayout = ((RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_bank_card_layout));
            bankIcon = ((ImageView) itemView.findViewById(ResourceIds.Ids.p_w_my_bank_card_item_bank_icon));
            bankNameView = ((TextView) itemView.findViewById(ResourceIds.Ids.p_w_my_bank_card_item_bank_name));
            cardTypeView = ((TextView) itemView.findViewById(ResourceIds.Ids.p_w_my_bank_card_item_card_type));
            cardNumView = ((TextView) itemView.findViewById(ResourceIds.Ids.p_w_my_bank_card_item_card_num));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // the opened card matches the holder's current place in the list.
                    listener.openCardDetail(cards.get(getAdapterPosition()));
                    PingbackBuilder.sendBlockClick("20", "bankcard", "binded_card", "binded_card");
                }
            });
        }
    }
}
