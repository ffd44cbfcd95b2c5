/*
 * Binds the footer row of the purchase list, the item whose payType is 2, showing an agreement
 * line that opens the agreement page in WebViewAct when tapped. In a release build the text and
 * the link sit in two TextViews and only the second gets a click listener. Otherwise one TextView
 * carries both parts as colored spans and the whole view takes the click. Both click paths end in
 * openPrivacyPolicy, which uses the fragment passed to the constructor for strings, the activity
 * context and startActivity.
 */
package com.garsalia.adapter.buy;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dordeza.lib_base_command.pay.PayInfo;
import com.zhy.adapter.delegate.ItemViewDelegate;
import com.zhy.adapter.delegate.ViewHolder;
import com.garsalia.translator.AppFlags;
import com.garsalia.translator.R;
import com.garsalia.translator.activity.WebViewAct;
import com.garsalia.translator.buy.language.BuyLanguageInfoFragment;

public class BuyFooterDelegate implements ItemViewDelegate<PayInfo>{
    private BuyLanguageInfoFragment presenter;
    public BuyFooterDelegate(BuyLanguageInfoFragment fragment){
        presenter =fragment;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_buy_language_foot;
    }

    @Override
    public boolean isForViewType(PayInfo item, int position) {
        return item.getPayType() == 2;
    }

    @Override
    public void convert(final ViewHolder holder, final PayInfo item, int position) {
        if (AppFlags.releaseBuild) {
            TextView tvStatement = (TextView) holder.getView(R.id.buyer_tv_footer);
            tvStatement.setText(presenter.getString(R.string.buy_is_agree));
            tvStatement.setTextColor(Color.parseColor("#999999"));

            TextView tvAgreement = (TextView) holder.getView(R.id.buyer_tv_footer_button);
            tvAgreement.setText(presenter.getString(R.string.buyer_xieyi));
            tvAgreement.setTextColor(Color.parseColor("#007AFF"));
            tvAgreement.setOnClickListener(v -> onAgreementClick(v));
        }else {
            TextView tv = (TextView) holder.getView(R.id.buyer_tv_footer);
            tv.setOnClickListener(v -> onFooterClick(v));
            SpannableStringBuilder style = new SpannableStringBuilder(presenter.getString(R.string.buy_is_agree));
            // Characters 0 to 6 get the first color and 7 to 12 the second; setSpan throws if the
            // buy_is_agree string in the current locale is shorter than 13 characters.
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(style);
        }
    }

    private void onAgreementClick(View v) {
        openPrivacyPolicy();
    }

    private void onFooterClick(View v) {
        openPrivacyPolicy();
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(presenter.getActivity(), WebViewAct.class);
        // The "url" extra differs only when the build is not a release build and mockData is set;
        // release builds and the final else put the same address.
        if (AppFlags.releaseBuild) {
            intent.putExtra("url", "http://p.docs.example/buy_privacy.html");
        }else if(AppFlags.mockData){
            intent.putExtra("url", "https://s3.cn-north-1.amazonaws.com.cn/d.docs.example/buy_privacy.html");
        } else {
            intent.putExtra("url", "http://p.docs.example/buy_privacy.html");
        }
        // The "web" extra carries the agreement title string alongside the address.
        intent.putExtra("web", presenter.getString(R.string.buyer_xieyi));
        presenter.startActivity(intent);
    }
}
