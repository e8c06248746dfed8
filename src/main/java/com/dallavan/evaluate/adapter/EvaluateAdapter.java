/*
 * Binds rows of satisfaction-evaluation records, pending or done. A tap opens the detail page
 * through ARouter with the card and the row's record as parcelables. The click reads the card
 * field at tap time, so setCard must run before rows can be tapped.
 */
package com.dallavan.evaluate.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.model.AdapterVo;
import com.dallavan.evaluate.model.EvaluateVo;

import java.util.List;

/**
 * 满意度评价列表：待评价/已评价的服务记录，点一行打开评价明细（带上就诊卡）。
 */
public class EvaluateAdapter extends SimpleAdapter<AdapterVo> {
    private CardVo card;

    public EvaluateAdapter(Context context, List<AdapterVo> items) {
        super(context, R.layout.evaluate_item_record, items);
    }

    public void setCard(CardVo card) {
        this.card = card;
    }

    @Override
    protected void convert(AdapterViewHolder holder, AdapterVo item, int position) {
        // Each AdapterVo carries both records, and isEvaluated picks the one shown, so that one
        // must be non-null.
        EvaluateVo vo = item.isEvaluated ? item.evaluatedVo : item.unEvaluatedVo;
        holder.setText(R.id.service_tv, vo.serviceContents);
        // Done rows show the evaluation time; pending rows show the visit time.
        holder.setText(R.id.time_tv, item.isEvaluated ? "评价时间 " + vo.appraiseTime : "就诊时间 " + vo.serviceTime);
        holder.setText(R.id.state_tv, item.isEvaluated ? "已评价" : "待评价");
        holder.setTextColor(R.id.state_tv, ContextCompat.getColor(context, item.isEvaluated ? R.color.text_tips : R.color.main));
        holder.setOnClickListener(R.id.item_layout, v -> ARouter.getInstance().build("/evaluate/EvaluateDetailActivity")
                .withParcelable("cardVo", card)
                .withParcelable("evaluateVo", vo)
                .navigation());
    }
}
