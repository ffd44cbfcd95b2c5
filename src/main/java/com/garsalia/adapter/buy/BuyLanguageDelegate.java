/*
 * Binds the selectable price rows of the purchase list, the items whose payType is 0, and tracks
 * one selected row across them. Each bind first draws the row unchecked, then draws the row at
 * adapter position 1 checked and sends it to the pay listener as the default choice. A tap checks
 * the tapped row and reports its sign, extra and nonceStr to the listener. When selectedIndex is
 * above 0 and differs from the tap, it also unchecks that row by reaching into the RecyclerView's
 * children.
 */
package com.garsalia.adapter.buy;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.lib_base_command.pay.PayInfo;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.translator.R;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;

public class BuyLanguageDelegate implements ItemViewDelegate<PayInfo>{
    private RecyclerView recyclerView;
    private BuyLanguageInfoFragment.OnPayListener payCallback;

    /**
     * -1 means nothing chosen yet; it is set when position 1 is bound and on each tap.
     */
    private int selectedIndex =-1;

    public BuyLanguageDelegate(RecyclerView recyclerView, BuyLanguageInfoFragment.OnPayListener payListener){
        this.recyclerView = recyclerView;
        this.payCallback = payListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_buy_language_def;
    }

    @Override
    public boolean isForViewType(PayInfo item, int position) {
        return item.getPayType() == 0;
    }

    @Override
    public void convert(final ViewHolder holder, final PayInfo item, final int position) {
        holder.setText(R.id.item_buy_language_tv_msg,item.getOrderId());
        holder.setText(R.id.item_buy_language_tv_title,item.getPrepayId());
        holder.setText(R.id.item_buy_language_tv_1,item.getNonceStr());
        holder.setText(R.id.item_buy_language_tv_price,item.getExtra());
        // Rows are recycled, so the check image is reset before any selection is drawn.
        holder.setImageResource(R.id.item_buy_language_img_check,R.mipmap.act_main_item_select_false);
        // The item at position 1 is preselected and reported to the pay listener.
        if(position ==1){
            selectedIndex = position;
            holder.setImageResource(R.id.item_buy_language_img_check,R.mipmap.act_main_item_select_true);
            holder.getView(R.id.view_tv_ctl).setBackgroundResource(R.drawable.view_update_bg_blue_line);
            payCallback.onPay(item.getSign(),item.getExtra(),item.getNonceStr());
        }
        holder.getConvertView().setOnClickListener(v -> onItemClick(holder, position, item, v));
    }

    private void onItemClick(ViewHolder holder, int position, PayInfo item, View v) {
        holder.setImageResource(R.id.item_buy_language_img_check, R.mipmap.act_main_item_select_true);
        holder.getView(R.id.view_tv_ctl).setBackgroundResource(R.drawable.view_update_bg_blue_line);
        // getChildAt takes an index among the currently attached children, so the row it returns
        // is the one at that index on screen. Example: with row 1 selected, tapping row 3 unchecks
        // child 1 and grays its frame, then stores 3 and reports row 3.
        if (selectedIndex > 0 && position != selectedIndex) {
            View select = recyclerView.getChildAt(selectedIndex);
            ImageView img = select.findViewById(R.id.item_buy_language_img_check);
            img.setImageResource(R.mipmap.act_main_item_select_false);
            select.findViewById(R.id.view_tv_ctl).setBackgroundResource(R.drawable.view_buy_language_bg_gray_line);
        }

        selectedIndex = position;
        payCallback.onPay(item.getSign(), item.getExtra(), item.getNonceStr());
    }
}
