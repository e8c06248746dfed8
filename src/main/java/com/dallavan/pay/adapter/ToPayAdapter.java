/*
 * Shows the to-pay list as mixed rows. Items with isParent set are drawn by ParentPayItem, which
 * gets this adapter so it can refresh the list, and all other items by ChildPayItem.
 */
package com.dallavan.pay.adapter;

import android.content.Context;

import com.dallavan.baselib.adapter.MultiTypeAdapter;
import com.dallavan.pay.model.AdapterVo;

import java.util.List;

public class ToPayAdapter extends MultiTypeAdapter<AdapterVo> {
    public ToPayAdapter(Context context, List<AdapterVo> datas) {
        super(context, datas);
        addItemDelegate(new ChildPayItem());
        addItemDelegate(new ParentPayItem(this));
    }
}
