/*
 * Binds the header row of the purchase list, the item whose payType is 1, from a title and an
 * image address fixed at construction rather than from the PayInfo item.
 */
package com.garsalia.adapter.buy;

import android.widget.ImageView;

import com.dordeza.lib_base_command.pay.PayInfo;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.translator.R;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;

public class BuyTitleDelegate implements ItemViewDelegate<PayInfo>{
    private String title;
    private String imageUrl;
    private BuyLanguageInfoFragment presenter;

    public BuyTitleDelegate(BuyLanguageInfoFragment presenter,String imageUrl,String title){
        this.presenter = presenter;
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_buy_language_title;
    }

    @Override
    public boolean isForViewType(PayInfo item, int position) {
        return item.getPayType() == 1;
    }

    @Override
    public void convert(final ViewHolder holder, final PayInfo item, final int position) {
        // A null title shows as empty text.
        holder.setText(R.id.buyer_tv,title == null ?"":title);

        // With no image address the default title image is passed as both arguments before the
        // view; otherwise the address replaces the second, and the default stays first.
        if(imageUrl == null){
            presenter.getImageLoader().load(R.mipmap.act_buy_language_title_def,R.mipmap.act_buy_language_title_def,(ImageView) holder.getView(R.id.buyer_img));
        }else{
            presenter.getImageLoader().load(R.mipmap.act_buy_language_title_def,imageUrl,(ImageView) holder.getView(R.id.buyer_img));
        }
    }
}
