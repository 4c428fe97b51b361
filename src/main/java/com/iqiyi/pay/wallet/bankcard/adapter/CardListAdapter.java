/*
 * RecyclerView adapter for a popup list where the user picks a bank card or starts adding one.
 * setCardInfo supplies the list and the CardListInfo whose extraInfo holds the selected card id.
 * Each item's cardType label picks its holder: the credit-card label gives a BankCardHolder, the
 * debit-card label a BoundCardHolder, and anything else an add-card row. Picking a card writes its
 * id into extraInfo, returns the whole CardListInfo as JSON in the activity result with a code
 * chosen by fromPage, and closes the activity. The add-card row instead hands channel, fromPage
 * and extraInfo to BankCardVerifier.
 */
package com.iqiyi.pay.wallet.bankcard.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iqiyi.basefinance.image.ImageLoader;
import com.iqiyi.basefinance.pingback.PingbackBuilder;
import com.iqiyi.pay.finance.ResourceIds;
import com.iqiyi.pay.wallet.bankcard.activities.WPopBankCardListActivity;
import com.iqiyi.pay.wallet.bankcard.model.BankCardItem;
import com.iqiyi.pay.wallet.bankcard.model.CardListInfo;
import com.iqiyi.pay.wallet.util.BankCardVerifier;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ItemHolder> {
    private ArrayList<BankCardItem> cards;
    private LayoutInflater inflater;
    private CardListInfo cardInfo;
    private String fromPage;
    /**
     * Defaults used when setChannel or setExtraInfo is never called; both values are used only
     * when the add-card row is tapped.
     */
    private String channel = "1";
    private String extraInfo = "";
    private WPopBankCardListActivity activity;

    public CardListAdapter(WPopBankCardListActivity ctx) {
        this.activity = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemViewType(int position) {
        // Types are -1 for a credit card, 1 for a debit card and 0 for anything else, including a
        // null card from an out-of-range position; type 0 becomes the add-card row.
        int viewType = 0;
        BankCardItem card = getCard(position);
        if (card != null) {
            if (card.cardType.equals("信用卡")) {
                viewType = -1;
            } else if (card.cardType.equals("借记卡")) {
                viewType = 1;
            }
        }
        return viewType;
    }

    @Override
    public CardListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CardListAdapter.ItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
        ItemHolder itemHolder;

        switch (viewType) {
            case -1:
                itemHolder = new BankCardHolder(inflater, parent);
                break;
            case 0:
                itemHolder = new AddCardHolder(inflater, parent);
                break;
            case 1:
                itemHolder = new BoundCardHolder(inflater, parent);
                break;
            default:
                // Only the three values produced by getItemViewType can reach this switch.
                throw new RuntimeException("Invalid view type: " + viewType);
        }

        return itemHolder;
    }

    public void bindItem(ItemHolder holder, int position) {
        BankCardItem card = getCard(position);
        // The activity is passed as the context, so holders take their resources from it.
        holder.bind(activity, position, card);
    }

    /**
     * The add-card holder reads fromPage in its constructor, so set it before the list is first
     * laid out.
     */
    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    private BankCardItem getCard(int position) {
        // Returns null for a position outside the list instead of throwing.
        return (position < 0 || position >= getItemCount()) ? null : cards.get(position);
    }

    private void updateSelection(ImageView selectedIcon, int position, BankCardItem item) {
        // With no stored id, the first row shows as selected; otherwise the row whose cardId
        // equals the stored id does, so extraInfo "c2" selects the card with id "c2" wherever it
        // sits. Each branch sets true or false explicitly because a recycled view keeps its
        // previous state.
        if (TextUtils.isEmpty(cardInfo.extraInfo)) {
            if (position == 0) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        } else {
            if (item.cardId.equals(cardInfo.extraInfo)) {
                selectedIcon.setSelected(true);
            } else {
                selectedIcon.setSelected(false);
            }
        }
    }

    public void setCardInfo(CardListInfo cards) {
        // The adapter keeps this same CardListInfo, and click handlers change its extraInfo in
        // place. It must be set before binding, because updateSelection and the add-card row read
        // it.
        this.cardInfo = cards;
        this.cards = cardInfo.cards;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }

        /**
         * The base bind does nothing; each subclass overrides it and calls super first.
         */
        void bind(Context context, int position, BankCardItem item) {
            //Stub
        }
    }

    /**
     * Row for a debit card. It is always selectable and returns its choice to the opening page.
     */
    private class BoundCardHolder extends ItemHolder {
        private ImageView iconView;
        private TextView nameText;
        private ImageView selectedIcon;

        BoundCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_bank_card_item, parent, false));

            iconView = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_icon);
            nameText = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_selected_icon);
        }

        @Override
        void bind(Context context, int position, final BankCardItem item) {
            super.bind(context, position, item);
            iconView.setTag(item.bankIcon);
            ImageLoader.display(iconView);

            String cardNum = item.cardNumLast;
            // The label joins the bank name and card type, then the last digits in parentheses;
            // name "B", type "T" and last digits "6789" give "BT  (6789)".
            String text = item.bankName + item.cardType + "  (" + cardNum + ")";
            nameText.setText(text);

            updateSelection(selectedIcon, position, item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PingbackBuilder.addParam("t", "20")
                            .addParam("rpage", "selectcard_card2nd")
                            .addParam("rseat", "binded_card")
                            .send();
                    // The chosen id is stored before serialising, so the returned JSON carries the
                    // new selection.
                    cardInfo.extraInfo = item.cardId;
                    Intent it = new Intent();
                    it.putExtra("cards", new Gson().toJson(cardInfo));
                    // the result code tells the opening page which flow the selected card belongs to
                    switch (fromPage) {
                        // For any fromPage other than these four, no result is set and the
                        // activity still closes.
                        case "from_recharge":
                            activity.setResult(1005, it);
                            break;
                        case "from_withdraw":
                            activity.setResult(1007, it);
                            break;
                        case "from_bank_card_pay":
                            activity.setResult(1009, it);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            activity.setResult(1014, it);
                            break;
                    }
                    // The activity is closed through its back handling once the result has been
                    // set.
                    activity.onBackPressed();
                }
            });


        }
    }

    /**
     * Row that starts adding a new card instead of choosing an existing one.
     */
    private class AddCardHolder extends ItemHolder {

        private RelativeLayout addCardLayout;
        private TextView addCardText;
        private RelativeLayout noticeLayout;

        AddCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_add_bank_card_item, parent, false));
            addCardLayout = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_add_rel);
            addCardText = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_add_card_tv);
            noticeLayout = (RelativeLayout) itemView.findViewById(ResourceIds.Ids.p_w_card_notice);

            // This check runs once when the holder is created, so a later setFromPage call does
            // not change the label of existing rows.
            if ("from_bank_card_pay".equals(fromPage)) {
                addCardText.setText(activity.getString(ResourceIds.Strings.p_w_add_bank_card));
            }

        }

        @Override
        void bind(Context context, int position, final BankCardItem item) {
            super.bind(context, position, item);

            addCardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PingbackBuilder.addParam("t", "20")
                            .addParam("rpage", "selectcard_card2nd")
                            .addParam("rseat", "add_card")
                            .send();
                    // channel, fromPage and extraInfo are passed unchanged to the password check
                    // that precedes adding a card.
                    BankCardVerifier.checkPwdAndOpenBankCard(activity, channel, fromPage, extraInfo);

                }
            });

            // The notice is hidden in the card-payment flow; elsewhere it is shown only when
            // cardInfo holds at least one credit card, and a null creditCards list counts as none.
            if ("from_bank_card_pay".equals(fromPage)) {
                noticeLayout.setVisibility(View.GONE);
            } else {
                boolean bShowNotice = false;
                //有信用卡需要显示提示
                if (cardInfo.creditCards != null && cardInfo.creditCards.size() > 0) {
                    bShowNotice = true;
                }
                noticeLayout.setVisibility(bShowNotice ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Row for a credit card. It is selectable only in the card-payment and password set or reset
     * flows and is greyed out everywhere else.
     */
    private class BankCardHolder extends ItemHolder {
        private ImageView iconView;
        private TextView nameText;
        private ImageView selectedIcon;

        BankCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(ResourceIds.Layouts.p_w_bank_card_item, parent, false));

            iconView = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_icon);
            nameText = (TextView) itemView.findViewById(ResourceIds.Ids.p_w_name_tv);
            selectedIcon = (ImageView) itemView.findViewById(ResourceIds.Ids.p_w_selected_icon);
        }

        @Override
        void bind(Context context, int position, final BankCardItem item) {
            super.bind(context, position, item);

            iconView.setTag(item.bankIcon);
            ImageLoader.display(iconView);

            String cardNum = item.cardNumLast;
            String text = item.bankName + item.cardType + "  (" + cardNum + ")";

            nameText.setText(text);

            updateSelection(selectedIcon, position, item);

            // Only in these two flows does a credit-card row get a click handler.
            if ("from_bank_card_pay".equals(fromPage)||"from_bank_set_or_reset_pwd".equals(fromPage)) {

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardInfo.extraInfo = item.cardId;
                        Intent it = new Intent();
                        it.putExtra("cards", new Gson().toJson(cardInfo));
                        // Only the two flows allowed by the check above can reach this switch, so
                        // only their result codes appear here.
                        switch (fromPage) {
                            case "from_bank_card_pay":
                                activity.setResult(1009, it);
                                break;
                            case "from_bank_set_or_reset_pwd":
                                activity.setResult(1014, it);
                                break;
                        }
                        activity.onBackPressed();
                    }
                });
            } else {
                //设置置灰图标
                iconView.setAlpha(0x42);

                nameText.setTextColor(context.getResources().getColor(ResourceIds.Colors.p_color_999999));

                // Hiding the check mark keeps a greyed card from ever looking selected, even when
                // its id matches extraInfo.
                selectedIcon.setVisibility(View.GONE);
            }

        }
    }


}
