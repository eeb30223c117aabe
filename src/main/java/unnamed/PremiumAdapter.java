/*
 * Binds premium subscription plans to RecyclerView rows through AdsAdapter. For each row, bindItem
 * compares the stored member level with the plan id to decide whether the row shows the member's
 * current plan. It then applies the name, image and price, styles the button by plan state, and
 * routes button clicks to the item listener. Colors are resolved once in the constructor.
 * PremiumViewHolder looks up its views in bindView and end-aligns its text for right-to-left
 * layouts.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.R;
import com.pelnotix.mediaplayer.model.PremiumModel;

import java.util.ArrayList;

public class PremiumAdapter extends AdsAdapter<PremiumModel> implements SharedConstants {

    /**
     * These color pairs are resolved once from resources. The purchased pair styles states 2 and
     * 3, and the buy pair styles state 1.
     */
    private final int purchasedColor;
    private final int purchasedSecondColor;

    private final int buyColor;
    private final int buySecondColor;

    public PremiumAdapter(Context context, ArrayList<PremiumModel> items) {
        super(context, items);
        purchasedColor = context.getResources().getColor(R.color.text_purchased_color);
        purchasedSecondColor = context.getResources().getColor(R.color.text_purchased_second_color);
        buyColor= context.getResources().getColor(R.color.text_buy_color);
        buySecondColor= context.getResources().getColor(R.color.text_buy_second_color);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
        final PremiumModel model = items.get(position);
        // The holder must come from createItemViewHolder; any other holder type makes this cast
        // throw ClassCastException.
        PremiumViewHolder viewHolder = (PremiumViewHolder) holder;

        // Read on every bind, so a changed member level shows up the next time a row is rebound.
        int memberLevel = PreferenceHelper.getMemberLevel(context);

        // The 0 < memberLevel check keeps a zero or negative member level from matching a model
        // whose id is also zero or negative.
        boolean isPremiumInfo = memberLevel == model.getId() && 0 < memberLevel;

        // For the member's current plan, both info lines and the price are hidden, leaving the
        // name and image. For example, level 2 with plan id 2 hides them.
        viewHolder.info1Text.setVisibility(isPremiumInfo ? View.GONE : View.VISIBLE);
        viewHolder.info2Text.setVisibility(isPremiumInfo ? View.GONE : View.VISIBLE);
        viewHolder.priceText.setVisibility(isPremiumInfo ? View.GONE : View.VISIBLE);

        if (isPremiumInfo) {
            // The name is wrapped in the member-info format string. info1Text is left alone
            // because it is hidden in this case.
            viewHolder.memberName.setText(String.format(context.getString(R.string.format_info_member), model.getName()));
        } else {
            viewHolder.memberName.setText(model.getName());
            // Fills the first info line with the plan period through the buy format string.
            viewHolder.info1Text.setText(String.format(context.getString(R.string.format_buy_pro1), model.getPeriod()));
        }

        viewHolder.memberImage.setImageResource(model.getImageResId());
        // Set even when the price view is hidden. For example, price 4.99 and period month give
        // "4.99 / month".
        String priceText = model.getPrice() + " / " + model.getPeriod();
        viewHolder.priceText.setText(priceText);

        // States other than 1, 2 and 3 match no case, so the holder keeps the colors, background
        // and button text from its previous binding.
        switch (model.getState()) {
            case 1: //setToBuyState
                viewHolder.setTextColors(buyColor, buySecondColor);
                viewHolder.buyButton.setBackgroundResource(R.drawable.bg_buy);
                viewHolder.buyText.setText(R.string.title_subscribe);
                break;
            case 2: //setToPurchasedState
                viewHolder.setTextColors(purchasedColor, purchasedSecondColor);
                viewHolder.buyButton.setBackgroundResource(R.drawable.bg_purchased);
                viewHolder.buyText.setText(R.string.title_subscribed);
                break;
            // Sets colors and background only; buyText keeps the text from an earlier bind.
            case 3: //setToSkipState
                viewHolder.setTextColors(purchasedColor, purchasedSecondColor);
                viewHolder.buyButton.setBackgroundResource(R.drawable.bg_skip);
                break;
        }
        // The listener is checked at click time, so one assigned after binding still gets clicks.
        // The model passed is the one captured in this bind.
        viewHolder.buyButton.setOnClickListener(view -> {
            if (itemListener != null) itemListener.onItemClick(model);
        });
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView attaches row views
        // itself.
        return new PremiumViewHolder(inflater.inflate(R.layout.item_premium, parent, false));
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. Its public view fields are
     * filled by bindView.
     */
    public class PremiumViewHolder extends AdsAdapter<PremiumModel>.BaseAdHolder {

        public AppCompatImageView memberImage;
        public TextView memberName;
        public TextView info1Text;
        public TextView info2Text;
        public RelativeLayout buyButton;
        public TextView buyText;
        public TextView priceText;
        public View rootLayout;

        PremiumViewHolder(View view) {
            super(view);
        }

        /**
         * The view fields stay null until this runs, and setTextColors and onRtlLayout rely on
         * them.
         */
        @Override
        public void bindView(View v) {
            memberImage = v.findViewById(R.id.img_member);
            memberName = v.findViewById(R.id.tv_member);
            info1Text = v.findViewById(R.id.tv_info1);
            info2Text = v.findViewById(R.id.tv_info2);
            buyButton = v.findViewById(R.id.btn_buy);
            buyText = v.findViewById(R.id.tv_buy);
            priceText = v.findViewById(R.id.tv_price);
            rootLayout = v.findViewById(R.id.layout_root);
        }

        @Override
        public void onRtlLayout() {
            // Only the name and the two info lines are end-aligned; the price and button text keep
            // their layout gravity.
            memberName.setGravity(Gravity.END);
            info1Text.setGravity(Gravity.END);
            info2Text.setGravity(Gravity.END);
        }

        /**
         * The first color goes to the name and the second to both info lines.
         */
        void setTextColors(int firstTextColor, int secondTextColor) {
            memberName.setTextColor(firstTextColor);
            info1Text.setTextColor(secondTextColor);
            info2Text.setTextColor(secondTextColor);
        }
    }
}
