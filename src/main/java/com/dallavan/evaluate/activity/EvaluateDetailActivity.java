/*
 * Shows one service evaluation and, while it is still open, lets the patient rate each item and
 * submit. onCreate injects cardVo and evaluateVo from the Intent, then initViews picks open or
 * read-only mode by appraiseState and builds the item list, whose adapter writes each new star
 * rating into that item's Fraction. Pressing submit sends the free text and the joined Fraction
 * values; on success an EvaluateSuccessEvent is posted and the screen closes. Both injected fields
 * must be non-null before initViews runs.
 */
package com.dallavan.evaluate.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.adapter.AdapterViewHolder;
import com.dallavan.baselib.adapter.SimpleAdapter;
import com.dallavan.baselib.util.DensityUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.MaxRecyclerView;
import com.dallavan.evaluate.R;
import com.dallavan.evaluate.event.EvaluateSuccessEvent;
import com.dallavan.evaluate.model.EvaluateChildVo;
import com.dallavan.evaluate.model.EvaluateVo;
import com.dallavan.evaluate.view.RatingBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：满意度评价明细
 */

@Route(path = "/evaluate/EvaluateDetailActivity")
public class EvaluateDetailActivity extends BaseActivity {
    private EditText contentEdit;
    private TextView submitTv;

    /**
     * Card whose type and number identify the patient on submit; injected from the "cardVo" extra.
     */
    @Autowired
    public CardVo cardVo;
    /**
     * Evaluation shown here; appraiseState 0 means open for rating, any other value shows the
     * saved result read-only.
     */
    @Autowired
    public EvaluateVo evaluateVo;
    /**
     * Created on the first submit and reused by later ones; onDestroy cancels it.
     */
    private HttpRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_activity_detail);
        // Must run before initViews, which reads evaluateVo at once.
        ARouter.getInstance().inject(this);
        initViews();
        bindListeners();
    }

    private void initViews() {
        initToolbar(evaluateVo.appraiseState == 0 ? "待评价详情" : "已评价详情");
        contentEdit = findViewById(R.id.evaluate_edt);
        submitTv = findViewById(R.id.submit_tv);
        if (evaluateVo.appraiseState == 0) {
            if (evaluateVo.appraiseContents != null) {
                // Every item starts at "5", matching the five stars the bar first shows, so an
                // item the user never touches is still sent as 5.
                for (EvaluateChildVo childVo : evaluateVo.appraiseContents) {
                    childVo.Fraction = "5";
                }
            }
        } else {
            // Read-only mode: no submit button, and the saved text sits in an edit box that can't
            // take focus or input.
            submitTv.setVisibility(View.GONE);
            contentEdit.setText(evaluateVo.contents);
            contentEdit.setFocusable(false);
            contentEdit.setFocusableInTouchMode(false);
            contentEdit.setEnabled(false);
            // Wrapping height lets the box grow to fit the saved text, while the minimum keeps it
            // at least 100dp tall.
            contentEdit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentEdit.setMinHeight(DensityUtil.dp2px(100));
        }
        // With no items the recycler view gets no adapter and stays empty.
        if (evaluateVo.appraiseContents != null && evaluateVo.appraiseContents.size() > 0) {
            setupRecyclerView();
        }
    }

    private void setupRecyclerView() {
        SimpleAdapter<EvaluateChildVo> adapter = new SimpleAdapter<EvaluateChildVo>(context, R.layout.evaluate_item, evaluateVo.appraiseContents) {

            @Override
            protected void convert(AdapterViewHolder holder, final EvaluateChildVo evaluateChildVo, int position) {
                holder.setText(R.id.service_name_tv, evaluateChildVo.appraiseName);

                RatingBar ratingBar = holder.findView(R.id.ratingbar);
                // Open mode: bars start at five and are clickable; each change first takes focus
                // and the keyboard away from the text box.
                if (evaluateVo.appraiseState == 0) {
                    ratingBar.setStar(5.0f);
                    ratingBar.setmClickable(true);
                    ratingBar.setOnRatingChangeListener(rating -> {
                        contentEdit.clearFocus();
                        KeyboardUtil.hideSoftInput(EvaluateDetailActivity.this);
                        // Stored as whole-number text, e.g. a rating of 4.0f becomes "4", the form
                        // done records are read back in.
                        evaluateChildVo.Fraction = String.valueOf(Math.round(rating));
                    });
                } else {
                    // Fraction must hold whole-number text here, the form the rating listener
                    // writes.
                    ratingBar.setStar(Integer.valueOf(evaluateChildVo.Fraction));
                    ratingBar.setmClickable(false);
                }

                // The divider shows under every row but the last.
                holder.setVisible(R.id.divider, position != evaluateVo.appraiseContents.size() - 1);
            }
        };
        MaxRecyclerView recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        submitTv.setOnClickListener(v -> submitAppraise());
    }

    /**
     * 提交评价
     */
    private void submitAppraise() {
        // Loading shows before the request; the finish listener hides it again.
        showLoading();
        if (request == null) {
            request = new HttpRequest();
        }
        // Sends the patient card, the service identifier, the trimmed free text and the joined
        // ratings; the hospital code comes from UserStore.
        request.setUrl("auth/appraise/save")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientMedicalCardType", cardVo.cardtype)
                .addParam("patientMedicalCardNumber", cardVo.cardnum)
                .addParam("serviceIdentifier", evaluateVo.serviceIdentifier)
                .addParam("contents", contentEdit.getText().toString().trim())
                .addParam("fraction", buildFractionParam())
                .setSuccessListener((msg, data, extra) -> {
                    ToastUtil.show("评价成功");
                    // The home list subscribes to this event and reloads, so the saved evaluation
                    // then appears as done.
                    EventBus.getDefault().post(new EvaluateSuccessEvent());
                    finish();
                })
                .setErrorListener((code, msg) -> ToastUtil.show(msg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    /**
     * Joins the items as "identifier|fraction", separated by "^".
     */
    private String buildFractionParam() {
        StringBuilder sb = new StringBuilder();
        if (evaluateVo.appraiseContents != null) {
            for (EvaluateChildVo vo : evaluateVo.appraiseContents) {
                sb.append(vo.Identifier);
                sb.append("|");
                sb.append(vo.Fraction);
                sb.append("^");
            }
        }
        // With no items the fraction parameter is still sent, as an empty string.
        if (sb.length() == 0) {
            return "";
        }
        // Drops the trailing "^"; items (A, "5") and (B, "4") give "A|5^B|4".
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a submit still in flight when the screen closes; request is null if nothing was
        // submitted.
        RequestUtil.cancel(request);
    }
}
