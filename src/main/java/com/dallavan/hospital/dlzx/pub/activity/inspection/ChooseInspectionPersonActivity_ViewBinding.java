/*
 * Attaches ChooseInspectionPersonActivity's two LinearLayout fields to their views and sends
 * clicks on either one to onViewClicked. unbind reverses this, and it may run only once.
 */
package com.dallavan.hospital.dlzx.pub.activity.inspection;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dallavan.hospital.dlzx.pub.R;

public class ChooseInspectionPersonActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, and that is how a second unbind is detected.
   */
  private ChooseInspectionPersonActivity target;

  private View layoutSelfView;

  private View layoutFamilyView;

  @UiThread
  public ChooseInspectionPersonActivity_ViewBinding(final ChooseInspectionPersonActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the layout lacks the id, so a missing view
    // is reported at bind time.
    view = Utils.findRequiredView(source, R.id.layout_self, "field 'layoutSelf' and method 'onViewClicked'");
    target.layoutSelf = Utils.castView(view, R.id.layout_self, "field 'layoutSelf'", LinearLayout.class);
    layoutSelfView = view;
    // The debouncing listener suppresses rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_family, "field 'layoutFamily' and method 'onViewClicked'");
    target.layoutFamily = Utils.castView(view, R.id.layout_family, "field 'layoutFamily'", LinearLayout.class);
    layoutFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseInspectionPersonActivity target = this.target;
    // A second unbind call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSelf = null;
    target.layoutFamily = null;

    // Clearing the listeners drops the views' references to the activity through the click
    // callbacks.
    layoutSelfView.setOnClickListener(null);
    layoutSelfView = null;
    layoutFamilyView.setOnClickListener(null);
    layoutFamilyView = null;
  }
}
