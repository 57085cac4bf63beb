/*
 * Shows one page of gifts in a grid and remembers which gift the user picked. Each cell shows the
 * picture (or a trumpet icon), the name, a label for star, hot, new or luck gifts, and either a
 * bag count with bag price or the plain coin price. A tap records the gift and redraws the grid to
 * move the highlight. It then either closes the dialog for a trumpet or reports the cell to the
 * static select listener, which GiftDialog sets to itself.
 */
package com.quaberia.weibo.widget.live.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaberia.weibo.R;
import com.lorrovio.lib.event.EventCenter;
import com.lorrovio.lib.event.EventType;
import com.lorrovio.lib.model.BagGift;
import com.lorrovio.lib.model.BagTrumpetGift;
import com.lorrovio.lib.model.GiftListResult;
import com.lorrovio.lib.util.ImageUtils;
import com.lorrovio.lib.widget.BaseListAdapter;

import java.util.List;

public class NestedGiftPage extends FrameLayout {
    private GiftGridAdapter adapter;
    private TextView emptyView;
    private List<? extends GiftListResult.Gift> gifts;
    /**
     * Static, so one listener serves every page; GiftDialog sets it in its constructor.
     */
    private static GiftSelectListener selectListener;
    /**
     * Defaults to the first gift in setGifts, before any tap.
     */
    private GiftListResult.Gift selectedGift;
    private View selectedView;
    /**
     * Grid position of the highlighted cell; it is -1 until a tap, so no border shows at first
     * even though selectedGift is already set.
     */
    private int selectedIndex = -1;

    static void setSelectListener(GiftSelectListener _selectListener) {
        selectListener = _selectListener;
    }

    public NestedGiftPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftListResult.Gift getSelectedGift() {
        return selectedGift;
    }

    /**
     * emptyView exists only after onFinishInflate.
     */
    public void setEmptyText(String text) {
        emptyView.setText(text);
    }

    /**
     * A non-null list must be non-empty, since gifts.get(0) is read. This must also follow
     * onFinishInflate, which creates the adapter.
     */
    public void setGifts(List<? extends GiftListResult.Gift> _gifts) {
        gifts = _gifts;
        selectedGift = gifts != null ? gifts.get(0) : null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires the grid to its adapter and empty view; the grid shows emptyView while the adapter
     * count is 0.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        GridView gridView = (GridView) findViewById(R.id.gift_grid_view);
        adapter = new GiftGridAdapter();
        gridView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.gift_empty_view);
        gridView.setEmptyView(emptyView);
    }

    /**
     * Caches a cell's child views in its tag so recycled cells skip the lookups.
     */
    private final class GiftItemHolder {
        TextView priceText;
        TextView nameText;
        ImageView labelImage;
        ImageView giftImage;
        TextView numText;
        View borderView;

        private GiftItemHolder(View v) {
            priceText = (TextView) v.findViewById(R.id.gift_price);
            nameText = (TextView) v.findViewById(R.id.gift_name);
            labelImage = (ImageView) v.findViewById(R.id.gift_label);
            giftImage = (ImageView) v.findViewById(R.id.gift_image);
            numText = (TextView) v.findViewById(R.id.gift_num);
            borderView = v.findViewById(R.id.gift_item_border);
        }
    }

    private class GiftGridAdapter extends BaseListAdapter {
        @Override
        public int getCount() {
            return gifts != null ? gifts.size() : 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            GiftItemHolder itemHolder;
            if (v == null) {
                v = View.inflate(getContext(), R.layout.gift_item, null);
                itemHolder = new GiftItemHolder(v);
                v.setTag(itemHolder);
            } else {
                itemHolder = (GiftItemHolder) v.getTag();
            }
            final GiftItemHolder holder = itemHolder;
            final GiftListResult.Gift gift = gifts.get(position);

            // Cells are recycled, so the border has to be set or cleared on every bind.
            if (position == selectedIndex) {
                holder.borderView.setSelected(true);
                selectedView = holder.giftImage;
            } else {
                holder.borderView.setSelected(false);
            }

            final View clickedView = v;
            // The listener is replaced on each bind so that it captures this position and gift.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    selectedGift = gift;
                    selectedView = holder.giftImage;
                    selectedIndex = position;
                    // Redraws the grid so only the tapped cell shows the border.
                    adapter.notifyDataSetChanged();
                    if (selectedGift instanceof BagTrumpetGift) {
                        // For a trumpet, the open dialog is closed (getInstance builds one with
                        // theme 0 if none is open) and two events are dispatched instead of
                        // reporting the cell.
                        GiftDialog.getInstance(getContext(), 0).dismiss();
                        EventCenter.getInstance().dispatchEvent(EventType.CLICK_TRUMPET_IN_BAG);
                        EventCenter.getInstance().dispatchEvent(EventType.INVISIBLE_GIFT_MISSION);
                    } else {
                        if (selectedIndex != -1) {
                            // Passes the whole cell, not just the image; GiftDialog.sendGift looks
                            // up gift_image inside it.
                            selectListener.setSelectedGiftView(clickedView);
                            selectListener.setBarVisibility(VISIBLE);
                        }
                    }
                }
            });

            if (gift instanceof BagTrumpetGift) {
                holder.giftImage.setImageResource(R.drawable.img_trumpet);
                holder.nameText.setText(getResources().getString(R.string.trumpet));
                holder.numText.setText("" + ((BagTrumpetGift) gift).getNum());
                holder.numText.setVisibility(View.VISIBLE);
            } else {
                ImageUtils.loadImage(holder.giftImage, gift.getPicUrl(), Integer.MAX_VALUE, Integer.MAX_VALUE, R.drawable.img_default_gift_bg);
                holder.nameText.setText(gift.getName());

                // At most one label shows, with star taking priority over hot, then new, then
                // luck; INVISIBLE keeps the label's space in the layout.
                boolean hasLabel = gift.isStar() || gift.isHot() || gift.isNew() || gift.isLuck();
                holder.labelImage.setVisibility(hasLabel ? View.VISIBLE : View.INVISIBLE);
                if (hasLabel) {
                    int labelId
                            = gift.isStar() ? R.drawable.img_gift_star
                            : gift.isHot() ? R.drawable.img_gift_hot
                            : gift.isNew() ? R.drawable.img_gift_new
                            : R.drawable.img_gift_luck;
                    holder.labelImage.setImageResource(labelId);
                }
                if (gift instanceof BagGift) {
                    holder.numText.setVisibility(View.VISIBLE);
                    holder.numText.setText(((BagGift) gift).getNum() + "");
                    holder.priceText.setText(getContext().getString(R.string.bag_gift_price, gift.getCoinPrice()));
                } else {
                    holder.numText.setVisibility(View.INVISIBLE);
                    holder.priceText.setText(gift.getCoinPrice() + getContext().getString(R.string.star_money));
                }
            }
            return v;
        }
    }
}
