/*
 * Abstract base for the card form screens. It reads cardVo and familyVo from intent extras and
 * shows the member's name and the current hospital. Tapping the card-type row fetches the member's
 * cards from the hospital by identity card, or reuses a list already fetched, and opens a picker.
 * Picking a card sets selectedCardInfo and fills the type and number views. The save menu item
 * requires a card and, for a newly picked card, an exact name match with the hospital record
 * before calling the subclass's save. Both requests are cancelled on destroy.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.os.Bundle;
import android.view.Menu;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.CardVo;
import com.dallavan.baselib.model.FamilyVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog;
import com.dallavan.baselib.view.picker.OptionPicker;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.model.CardInfoVo;
import com.dallavan.hospital.dlzx.pub.model.PatientInfoVo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardInfoActivity extends BaseActivity {
    @BindView(R.id.name_tv)
    TextView mNameTv;
    @BindView(R.id.card_type_layout)
    LinearLayout mCardTypeLayout;
    @BindView(R.id.card_type_tv)
    TextView mCardTypeTv;
    @BindView(R.id.card_num_tv)
    TextView mCardNumTv;
    @BindView(R.id.hosp_tv)
    TextView mHospTv;
    @BindView(R.id.delete_tv)
    TextView mDeleteTv;

    /**
     * May be null. The save button then requires a newly picked card.
     */
    protected CardVo cardVo;
    protected FamilyVo familyVo;
    protected HttpRequest cardListRequest, saveRequest;
    /**
     * Null until the user picks from the picker. Subclasses read it in save.
     */
    protected CardInfoVo selectedCardInfo;

    private OptionPicker<String> cardTypePicker;
    /**
     * Kept from the first response that returned a patient. Later taps reuse it without another
     * request.
     */
    private List<CardInfoVo> cardInfoList;
    private int selectedIndex;
    /**
     * Name from the hospital record, compared with familyVo.name on save.
     */
    private String patientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_base_activity_card_info);
        ButterKnife.bind(this);
        cardVo = getIntent().getParcelableExtra("cardVo");
        // bindHeader reads familyVo.name straight away, so this extra has to be present.
        familyVo = getIntent().getParcelableExtra("familyVo");
        bindHeader();
        bindListeners();
    }

    private void bindHeader() {
        mNameTv.setText(familyVo.name);
        mHospTv.setText(UserStore.getHospital().title);
    }

    private void bindListeners() {
        mCardTypeLayout.setOnClickListener(v -> {
            // A cached, non-empty list opens the picker directly. A missing or empty list triggers
            // a new request on every tap.
            if (cardInfoList != null && cardInfoList.size() > 0) {
                showCardPicker();
            } else {
                loadCardList();
            }
        });
    }

    private void loadCardList() {
        showLoading();
        if (cardListRequest == null) cardListRequest = new HttpRequest();
        cardListRequest.setUrl("auth/register/getPatientCardList")
                .addParam("hospitalCode", UserStore.getHospital().code)
                .addParam("patientIdentityCardType", familyVo.cardtype)
                .addParam("patientIdentityCardNumber", familyVo.idcard)
                .setSuccessListener((c, d, m) -> {
                    // Only the first patient record returned is used.
                    List<PatientInfoVo> list = JSON.parseArray(d, PatientInfoVo.class);
                    if (list != null && list.size() > 0) {
                        PatientInfoVo patientInfo = list.get(0);
                        cardInfoList = patientInfo.cardList;
                        patientName = patientInfo.patientName;
                        // A patient with no cards opens no picker and shows no toast.
                        if (cardInfoList != null && cardInfoList.size() > 0) {
                            showCardPicker();
                        }
                    } else {
                        ToastUtil.show("未获取到相关卡信息");
                    }
                })
                .setErrorListener((c, m) -> ToastUtil.show(m))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        TextView tv = (TextView) menu.findItem(R.id.item_common).getActionView();
        tv.setText("保存");
        tv.setOnClickListener(v -> {
            // Saving needs either an existing card passed in or a newly picked one.
            if (cardVo == null && selectedCardInfo == null) {
                ToastUtil.show("请选择就诊卡");
                return;
            }
            // A picked card binds only when the member's name exactly equals the hospital record's
            // name. Any difference in case or spacing brings up the dialog instead. An existing
            // card kept as it is needs no check.
            if (selectedCardInfo == null || familyVo.name.equals(patientName)) {
                save();
            } else {
                new CustomDialog.DialogBuilder(context)
                        .setMessage("App姓名与医院档案库中的姓名不一致，暂时无法绑定卡信息，您需要到医院收费窗口核对身份信息。")
                        .setCancelable(true)
                        .setPositiveButton("确定", (dialog1, which1) -> dialog1.dismiss())
                        .create()
                        .show();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void showCardPicker() {
        ArrayList<String> display = buildCardNames(cardInfoList);
        // The picker always opens on the first card; an earlier choice is not restored in the
        // wheel.
        selectedIndex = 0;
        // The picker is built once. Its listener reads the cardInfoList field, so it always uses
        // the list shown most recently.
        if (cardTypePicker == null) {
            createCardPicker();
        }
        cardTypePicker.setData(display);
        cardTypePicker.setCyclic(false);
        cardTypePicker.setSelectedIndex(selectedIndex);
        cardTypePicker.show();
    }

    private void createCardPicker() {
        cardTypePicker = new OptionPicker<>(context);
        cardTypePicker.setTitle("请选择就诊卡");
        cardTypePicker.setCanceledOnTouchOutside(true);
        cardTypePicker.setOnOptionSelectedListener((position, option, option2) -> {
            selectedIndex = position;
            // position matches the list index because buildCardNames keeps the order of
            // cardInfoList.
            selectedCardInfo = cardInfoList.get(position);
            mCardTypeTv.setText(selectedCardInfo.getCardType());
            mCardNumTv.setText(selectedCardInfo.patientMedicalCardNumber);
        });
    }

    private ArrayList<String> buildCardNames(List<CardInfoVo> list) {
        ArrayList<String> result = new ArrayList<>();
        for (CardInfoVo card : list) {
            result.add(card.getCardInfo());
        }
        return result;
    }

    /**
     * Called only from the save menu item, after its checks pass.
     */
    protected abstract void save();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both requests are cancelled, whichever of them were created.
        RequestUtil.cancel(cardListRequest);
        RequestUtil.cancel(saveRequest);
    }
}
