/*
 * Collects a companion's name, relation, sex, ID type and number, birthday, mobile and address,
 * checks them, and posts them to the "auth/ainfo/accompany/add" endpoint. The "isAdd" intent extra
 * decides whether the picker rows are active and the mobile number is typed in; otherwise the
 * pickers are never wired up and their rows are greyed. Sex and ID-type choices come from
 * DictionaryCache, while the relation list is fetched from the server the first time the relation
 * row is tapped. Tapping the save menu item runs validateInput, which stops at the first failing
 * check with a toast and otherwise calls submit; on success an AccompanyChangedEvent is posted and
 * the screen closes.
 */
package com.dallavan.hospital.dlzx.pub.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.DictionaryCache;
import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.activity.base.BaseActivity;
import com.dallavan.baselib.util.DateUtils;
import com.dallavan.baselib.util.IdCardUtil;
import com.dallavan.baselib.util.KeyboardUtil;
import com.dallavan.baselib.util.RequestUtil;
import com.dallavan.baselib.util.StringUtils;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.model.DictionaryVo;
import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.baselib.view.CustomDialog.DialogBuilder;
import com.dallavan.baselib.view.picker.OptionPicker;
import com.dallavan.baselib.view.picker.DatePicker;
import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.event.AccompanyChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增陪护人页面
 */
@Route(path = "/app/AddAccompanyPersonActivity")
public class AddAccompanyPersonActivity extends BaseActivity {

    /**
     * Read once in onCreate from the "isAdd" extra, default false; initTitle, initClickListeners
     * and validateInput all branch on it.
     */
    protected boolean isAddMode;//是否新增模式

    @BindView(R.id.name_edt)
    EditText mNameEdt;
    @BindView(R.id.name_layout)
    LinearLayout mNameLayout;

    @BindView(R.id.relation_tv)
    TextView mRelationTv;
    @BindView(R.id.relation_layout)
    LinearLayout mRelationLayout;
    /**
     * Titles of relationList in the same order, so a picker index maps straight back into
     * relationList.
     */
    protected ArrayList<String> relationNames;
    protected int relationPosition;//当前关系索引
    /**
     * Null until the user picks a relation, and in add mode validateInput refuses to continue
     * while it is null.
     */
    protected DictionaryVo selectedRelation;//当前选中的关系

    @BindView(R.id.sex_tv)
    TextView mSexTv;
    @BindView(R.id.sex_layout)
    LinearLayout mSexLayout;
    /**
     * Titles of DictionaryCache genders, built on first picker show; sexPosition and the picker
     * index must line up with getGenders order.
     */
    protected ArrayList<String> sexNames;
    protected int sexPosition;//当前性别索引
    /**
     * Set either by the sex picker or by the ID-card autofill in onCredentialsNumFocusChanged;
     * submit sends its iid.
     */
    protected DictionaryVo selectedSex;//当前选中的性别

    @BindView(R.id.credentials_type_tv)
    TextView mCredentialsTypeTv;
    @BindView(R.id.credentials_type_layout)
    LinearLayout mCredentialsTypeLayout;

    @BindView(R.id.credentials_num_edt)
    EditText mCredentialsNumEdt;
    @BindView(R.id.credentials_num_layout)
    LinearLayout mCredentialsNumLayout;

    @BindView(R.id.birthday_tv)
    TextView mBirthdayTv;
    @BindView(R.id.birthday_layout)
    LinearLayout mBirthdayLayout;

    @BindView(R.id.mobile_edt)
    EditText mMobileEdt;
    @BindView(R.id.mobile_tv)
    TextView mMobileTv;
    @BindView(R.id.mobile_layout)
    LinearLayout mMobileLayout;
    /**
     * Filled by validateInput from the edit text or the read-only text view, depending on mode,
     * and read later by submit.
     */
    protected String mobile;

    @BindView(R.id.delete_tv)
    TextView mDeleteTv;

    @BindView(R.id.web_tips)
    WebView webTips;

    @BindView(R.id.address_edt)
    EditText addressEdt;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;

    /**
     * Created on the first submit and reused for later saves.
     */
    private HttpRequest saveRequest;//新增陪护人的网络请求
    protected List<DictionaryVo> relationList;//关系列表
    /**
     * Created on the first load and reused; cancelled by the loading dialog's cancel action or in
     * onDestroy.
     */
    private HttpRequest dictionaryRequest;//查询关系列表的网络请求

    private DialogBuilder confirmDialog;//提示弹窗

    protected TextView saveMenuView;//「保存」按钮

    protected DatePicker birthdayPicker;//出生日期选择器
    protected OptionPicker<String> sexPicker;//性别选择器
    protected OptionPicker<String> relationPicker;//关系选择器
    protected OptionPicker<String> credentialsTypePicker;//证件类型选择器

    protected int credentialsTypePosition;//当前证件类型索引
    protected ArrayList<String> credentialsTypeNames;
    /**
     * Defaults to the first cert type in the cache when the activity is constructed, so the cache
     * must already hold cert types then; iid 1 is the type treated as the resident ID card by
     * autofill and validation.
     */
    protected DictionaryVo selectedCredentialsType =//当前选中的证件类型
            DictionaryCache.getInstance().getCertTypes().get(0);

    /**
     * Empty until set by the date picker or the ID-card autofill; submit sends this string as the
     * birthdate.
     */
    protected String birthday = "";//出生日期，如2018-01-01

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_accompany_person);
        // Views must be bound before initTitle and initClickListeners touch them, and isAddMode
        // must be read before both because each branches on it.
        ButterKnife.bind(this);
        isAddMode = getIntent().getBooleanExtra("isAdd", false);
        initTitle();
        initConfirmDialog();
        initClickListeners();
    }

    //ui******************************************************************************************************************

    private void initTitle() {
        initToolbar("新增陪护人");
        // The title is the same in both modes; the delete control is always hidden here.
        mDeleteTv.setVisibility(View.GONE);
        //是新增
        if (isAddMode) {
            // In add mode the mobile number is typed; otherwise the read-only text view stays
            // shown and validateInput reads from it.
            mMobileTv.setVisibility(View.GONE);
            mMobileEdt.setVisibility(View.VISIBLE);
        }
    }

    private void initConfirmDialog() {
        // One dialog is reused for every relation-conflict message in validateInput; its positive
        // button only dismisses it.
        confirmDialog = new DialogBuilder(mContext)
                .setCancelable(true)
                .setPositiveButton("确定", (dialog, which) -> dismissDialog(dialog, which));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    protected void initClickListeners() {
        // Each row forwards a tap anywhere on it to its edit text.
        mNameLayout.setOnClickListener(v -> focusNameEdit(v));
        addressLayout.setOnClickListener(v -> focusAddressEdit(v));
        mCredentialsNumLayout.setOnClickListener(v -> focusCredentialsNumEdit(v));

        //新增时可选择，否则只读显示
        if (isAddMode) {
            // The focus-loss autofill is attached only in add mode, so sex and birthday are
            // derived from the ID number only there.
            mCredentialsNumEdt.setOnFocusChangeListener((v, hasFocus) -> onCredentialsNumFocusChanged(v, hasFocus));
            mSexLayout.setOnClickListener(v -> showSexPicker(v));
            mRelationLayout.setOnClickListener(v -> showRelationPicker(v));
            mCredentialsTypeLayout.setOnClickListener(v -> showCredentialsTypePicker(v));
            mBirthdayLayout.setOnClickListener(v -> showBirthdayPicker(v));
        } else {
            // In read-only mode the picker rows get no click listeners, so hiding the arrows and
            // greying the text just shows that the values cannot change.
            findViewById(R.id.relation_iv).setVisibility(View.GONE);
            findViewById(R.id.sex_iv).setVisibility(View.GONE);
            findViewById(R.id.type_iv).setVisibility(View.GONE);
            findViewById(R.id.birthday_iv).setVisibility(View.GONE);

            mRelationTv.setTextColor(ContextCompat
                    .getColor(mContext, R.color.text_tips));
            mSexTv.setTextColor(ContextCompat.getColor(mContext, R.color.text_tips));
            mCredentialsTypeTv.setTextColor(ContextCompat
                    .getColor(mContext, R.color.text_tips));
            mBirthdayTv.setTextColor(ContextCompat
                    .getColor(mContext, R.color.text_tips));
        }
    }

    private void focusNameEdit(View v) {
        mNameEdt.requestFocus();
        // Puts the caret after the existing text before opening the keyboard, so typing appends.
        mNameEdt.setSelection(mNameEdt.length());
        KeyboardUtil.showSoftInput(mContext, mNameEdt);
    }

    private void focusAddressEdit(View v) {
        addressEdt.requestFocus();
        addressEdt.setSelection(addressEdt.length());
        KeyboardUtil.showSoftInput(mContext, addressEdt);
    }

    private void focusCredentialsNumEdit(View v) {
        mCredentialsNumEdt.requestFocus();
        mCredentialsNumEdt.setSelection(mCredentialsNumEdt.length());
        KeyboardUtil.showSoftInput(mContext, mCredentialsNumEdt);
    }

    /**
     * Runs when the number field loses focus with ID type iid 1 and checkIdCard returns an empty
     * message, which the code takes as valid. Birthday and sex are then derived from the number:
     * gender "男" picks genders index 0, any other result index 1.
     */
    private void onCredentialsNumFocusChanged(View v, boolean hasFocus) {
        //如果失去焦点，且为身份证，并且合法，那么根据证件号码获取性别和出生日期
        if (!hasFocus && selectedCredentialsType.iid == 1
                && StringUtils.isEmpty(IdCardUtil.checkIdCard(mCredentialsNumEdt.getText().toString()))) {

            birthday = IdCardUtil.getBirthday(mCredentialsNumEdt.getText().toString());
            mBirthdayTv.setText(birthday);

            if (IdCardUtil.getGender(mCredentialsNumEdt.getText().toString()).equals("男")) {
                selectedSex = DictionaryCache.getInstance().getGenders().get(0);
            } else {
                selectedSex = DictionaryCache.getInstance().getGenders().get(1);
            }
            mSexTv.setText(selectedSex.title);
        }
    }

    private void showSexPicker(View v) {
        KeyboardUtil.hideSoftInput(this);
        mSexLayout.requestFocus();

        // The name list is built once; later shows reuse it, and the picker itself is created once
        // and reused.
        if (sexNames == null || sexNames.size() == 0) {
            sexNames = toNameList(DictionaryCache.getInstance().getGenders());
        }

        if (sexPicker == null) {
            initSexPicker();
        }
        sexPicker.setData(sexNames);
        sexPicker.setCyclic(false);
        // Reopens at the last chosen index so the wheel matches the current choice.
        sexPicker.setSelectedIndex(sexPosition);
        sexPicker.show();
    }

    private void showRelationPicker(View v) {
        KeyboardUtil.hideSoftInput(this);
        mRelationLayout.requestFocus();

        // With no list yet the tap only starts the fetch; onRelationsLoaded opens the picker
        // itself once data arrives.
        if (relationList == null || relationList.size() == 0) {
            loadRelations();//加载关系列表
        } else {

            if (relationNames == null || relationNames.size() == 0) {
                relationNames = toNameList(relationList);
            }

            if (relationPicker == null) {
                initRelationPicker();
            }
            relationPicker.setData(relationNames);
            relationPicker.setCyclic(false);
            relationPicker.setSelectedIndex(relationPosition);
            relationPicker.show();
        }
    }

    private void showCredentialsTypePicker(View v) {
        KeyboardUtil.hideSoftInput(this);
        mCredentialsTypeLayout.requestFocus();

        if (credentialsTypeNames == null || credentialsTypeNames.size() == 0) {
            credentialsTypeNames = toNameList(DictionaryCache.getInstance().getCertTypes());
        }

        if (credentialsTypePicker == null) {
            initCredentialsTypePicker();
        }
        credentialsTypePicker.setData(credentialsTypeNames);
        credentialsTypePicker.setCyclic(false);
        credentialsTypePicker.setSelectedIndex(credentialsTypePosition);
        credentialsTypePicker.show();
    }

    private void showBirthdayPicker(View v) {
        KeyboardUtil.hideSoftInput(this);
        if (birthdayPicker == null) {
            initBirthdayPicker();
        }
        // The wheel starts at the current birthday string parsed as yyyy-MM-dd.
        birthdayPicker.setSelectedDate(DateUtils.parse("yyyy-MM-dd", birthday));
        birthdayPicker.show();
    }

    private void initBirthdayPicker() {
        birthdayPicker = new DatePicker(mContext, DatePicker.Mode.YEAR_MONTH_DAY);
        birthdayPicker.setCyclic(false);
        birthdayPicker.setTitle("请选择出生日期");
        birthdayPicker.setCancelable(true);
        birthdayPicker.setOnDateSelectedListener((date) -> onBirthdaySelected(date));
    }

    private void onBirthdaySelected(Date date) {
        String dateStr = DateUtils.format(date, "yyyy-MM-dd");
        // A date is kept only when isBeforeToday accepts it; otherwise a toast is shown and both
        // the field and the label stay unchanged.
        if (!DateUtils.isBeforeToday(dateStr)) {
            ToastUtil.show("无法选择今天及以后的日期");
        } else {
            birthday = dateStr;
            mBirthdayTv.setText(birthday);
        }
    }

    /**
     * Keeps the list order so that a picker position indexes the same entry in the source list.
     */
    private ArrayList<String> toNameList(List<DictionaryVo> typeList) {
        ArrayList<String> titleList = new ArrayList<>();
        for (DictionaryVo dictionaryVo : typeList) {
            titleList.add(dictionaryVo.title);
        }
        return titleList;
    }

    private void initCredentialsTypePicker() {
        credentialsTypePicker = new OptionPicker<>(mContext);
        credentialsTypePicker.setCancelable(true);
        credentialsTypePicker.setTitle("请选择证件类型");
        credentialsTypePicker.setOnOptionSelectedListener((option1Position, option2, option3)//选择事件
                -> onCredentialsTypeSelected(option1Position, option2, option3));
    }

    private void onCredentialsTypeSelected(int position, int option2, int option3) {
        credentialsTypePosition = position;
        // The position indexes the cache list directly, which works because credentialsTypeNames
        // was built from that same list in the same order; option2 and option3 are unused for this
        // single-column picker.
        selectedCredentialsType = DictionaryCache.getInstance().getCertTypes().get(position);
        mCredentialsTypeTv.setText(selectedCredentialsType.title);
    }

    private void initSexPicker() {
        sexPicker = new OptionPicker<>(mContext);
        sexPicker.setCancelable(true);
        sexPicker.setTitle("请选择性别");
        sexPicker.setOnOptionSelectedListener((option1Position, option2, option3)//选择事件
                -> onSexSelected(option1Position, option2, option3));
    }

    private void onSexSelected(int option1Position, int option2, int option3) {
        sexPosition = option1Position;
        // Looks up the gender by the picker index in the same cache list that sexNames came from.
        selectedSex = DictionaryCache.getInstance().getGenders().get(option1Position);
        mSexTv.setText(selectedSex.title);
    }

    private void loadRelations() {
        // Cancelling the loading dialog cancels the fetch; the finish listener hides loading on
        // both success and error.
        showLoadingDialog("加载中...", () -> cancelLoadRelations());
        if (dictionaryRequest == null) {
            dictionaryRequest = new HttpRequest();
        }
        // Fetches the relation dictionary for the logged-in user's id.
        dictionaryRequest.setUrl("auth/sys/dictionary/querySysDictionaryByCId/RELATION_TYPE")
                .addParam("uid", UserStore.getLoginUser().id)
                .setSuccessListener((msg, data, extra) -> onRelationsLoaded(
                        msg, data, extra))
                .setErrorListener((errorCode, errorMsg) -> onRelationsLoadFailed(errorCode, errorMsg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void cancelLoadRelations() {
        RequestUtil.cancel(dictionaryRequest);
    }

    private void onRelationsLoaded(String msg, String data, String extra) {

        // A null or empty result only shows a toast and leaves relationList unchanged, so the next
        // tap fetches again.
        List<DictionaryVo> relations = JSON.parseArray(data, DictionaryVo.class);
        if (relations != null && relations.size() > 0) {
            relationList = relations;

            relationNames = toNameList(relations);

            // A freshly loaded list resets the picker to its first entry.
            relationPosition = 0;//默认选中第一个

            if (relationPicker == null) {
                initRelationPicker();
            }
            relationPicker.setData(relationNames);
            relationPicker.setCyclic(false);
            relationPicker.show();
        } else {
            ToastUtil.show("未找到关系列表");
        }
    }

    private static void onRelationsLoadFailed(int errorCode, String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    private void initRelationPicker() {
        relationPicker = new OptionPicker<>(mContext);
        relationPicker.setCancelable(true);
        relationPicker.setTitle("请选择家庭关系");
        relationPicker.setOnOptionSelectedListener((option1Position, option2, option3) //选择事件
                -> onRelationSelected(option1Position, option2, option3));
    }

    private void onRelationSelected(int position, int option2, int option3) {
        relationPosition = position;
        // Indexes relationList, which relationNames mirrors, so the text shown and the entry
        // picked agree.
        selectedRelation = relationList.get(position);
        mRelationTv.setText(selectedRelation.title);
    }

    //toolbar******************************************************************************************************************

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base_menu_common_tv, menu);
        // The menu item's action view serves as the save button, and its click runs onSaveClicked.
        saveMenuView = (TextView) menu.findItem(R.id.item_common).getActionView();
        saveMenuView.setText("保存");
        saveMenuView.setOnClickListener(v -> onSaveClicked(v));
        return super.onCreateOptionsMenu(menu);
    }

    private void onSaveClicked(View v) {
        // Hides the keyboard first so the checks' own focus changes and toasts are not covered.
        KeyboardUtil.hideSoftInput(this);
        validateInput();
    }

    //save******************************************************************************************************************

    /** 校验录入信息 */
    protected void validateInput() {

        //姓名
        if (TextUtils.isEmpty(mNameEdt.getText().toString())) {
            // Checks run in a fixed order (name, sex, ID number, mobile, address, then add-mode
            // relation rules), and each failure returns immediately, so only the first problem is
            // reported.
            ToastUtil.show("请输入姓名");
            mNameEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mNameEdt);
            return;
        }

        //性别
        if (TextUtils.isEmpty(mSexTv.getText().toString())) {
            ToastUtil.show("请选择性别");
            mNameEdt.requestFocus();
            return;
        }

        //证件号码
        String idcard = mCredentialsNumEdt.getText().toString();
        if (TextUtils.isEmpty(idcard)) {
            ToastUtil.show("请输入证件号码");
            mCredentialsNumEdt.requestFocus();
            return;
        } else if (!StringUtils.isCardNumber(idcard)) {
            ToastUtil.show("请填写正确的证件号码");
            // Reuses the row's click handler to focus the number field and show the keyboard.
            mCredentialsNumLayout.callOnClick();
            return;
            //身份证号校验不通过
        } else if (selectedCredentialsType.iid == 1 && !TextUtils.isEmpty(IdCardUtil.checkIdCard(idcard))) {
            ToastUtil.show("请输入正确的身份证号");
            mCredentialsNumEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mCredentialsNumEdt);
            return;
        }

        //手机号
        //是新增
        if (isAddMode) {
            // Reads the mobile number from whichever view initTitle left visible for the current
            // mode.
            mobile = mMobileEdt.getText().toString();
        } else {
            mobile = mMobileTv.getText().toString();
        }
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("手机号为空");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        } else if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtil.show("请输入正确的手机号");
            mMobileEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, mMobileEdt);
            return;
        }

        //详细地址
        String address = addressEdt.getText().toString();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("详细地址为空");
            addressEdt.requestFocus();
            KeyboardUtil.showSoftInput(mContext, addressEdt);
            return;
        }

        //新增陪护人时，验证关系、性别、出生日期
        if (isAddMode) {
            //家庭成员关系验证

            //有关关系、还有性别的验证
            if (selectedRelation == null) {
                ToastUtil.show("请选择关系");
                return;
            } else if ("夫妻".equals(selectedRelation.title)
                    && UserStore.getLoginUser().sexcode == selectedSex.iid) {
                // Spouse relation is rejected when the chosen sex iid equals the logged-in user's
                // sexcode, e.g. user sexcode 1 with selected sex iid 1 shows this dialog.
                confirmDialog.setMessage("您选择的家庭成员关系（关系名称）与性别（性别名称）"
                        + "冲突，请检查选择的关系和性别").create()
                        .show();
                return;
            }

            //有关关系、还有出生日期的验证
            Date holderBirth = DateUtils.parse("yyyy-MM-dd",
                    DateUtils.format("yyyy-MM-dd", UserStore.getLoginUser().birthdate));
            // holderBirth reduces the user's birthdate to a day via format then parse, and the
            // local birthday shadows the field. A parent must be born strictly before the user and
            // a child not before; e.g. user 1990-05-01 with a parent on 1990-05-01 conflicts. When
            // parsing yields null both date checks are skipped.
            Date birthday = DateUtils.parse("yyyy-MM-dd", this.birthday);
            if (selectedRelation.title.equals("父母")
                    && birthday != null && !birthday.before(holderBirth)) {
                confirmDialog.setMessage("您选择的家庭成员关系（关系名称）与出生年月"
                        + "（出生年月名称）冲突，请检查选择的关系和出生年月")
                        .create()
                        .show();
                return;
            } else if (selectedRelation.title.equals("子女")
                    && birthday != null && birthday.before(holderBirth)) {
                confirmDialog.setMessage("您选择的家庭成员关系（关系名称）与出生年月"
                        + "（出生年月名称）冲突，请检查选择的关系和出生年月")
                        .create()
                        .show();
                return;
            }
        }

        // Reached only when every check above passes; submit relies on validateInput having set
        // mobile and selectedRelation.
        submit();
    }

    /** 提交新增 */
    public void submit() {

        // Refuses to send while the relation label is still empty.
        if (TextUtils.isEmpty(mRelationTv.getText().toString())) {
            ToastUtil.show("请选择家庭关系");
            return;
        }

        // Cancelling the loading dialog cancels the save request.
        showLoadingDialog("保存中...", () -> cancelSave());

        if (saveRequest == null) {
            saveRequest = new HttpRequest();
        }
        // Relation, sex and card type are sent as their iid numbers turned into strings; only the
        // ID number is trimmed, the other texts go as typed.
        saveRequest.setUrl("auth/ainfo/accompany/add")
                .addParam("name", mNameEdt.getText().toString())
                .addParam("mobile", mobile)
                .addParam("relation", selectedRelation.iid + "")
                .addParam("sexcode", selectedSex.iid + "")
                .addParam("birthdate", birthday)
                .addParam("cardtype", selectedCredentialsType.iid + "")
                .addParam("idcard", mCredentialsNumEdt.getText().toString().trim())
                .addParam("uid", UserStore.getLoginUser().id)
                .addParam("address", addressEdt.getText().toString())
                .setSuccessListener((msg, data, extra) -> onSaveSuccess(msg, data, extra))
                .setErrorListener((errorCode, errorMsg) -> onSaveFailed(errorCode, errorMsg))
                .setFinishListener(this::hideLoading)
                .execute();
    }

    private void cancelSave() {
        RequestUtil.cancel(saveRequest);
    }

    private void onSaveSuccess(String msg, String data, String extra) {
        ToastUtil.show("保存成功");
        // The event lets other screens refresh their companion list before this screen finishes.
        EventBus.getDefault().post(new AccompanyChangedEvent());
        finish();
    }

    private static void onSaveFailed(int errorCode, String errorMsg) {
        ToastUtil.show(errorMsg);
    }

    //关闭页面时取消未完成的请求
    @Override
    public void onDestroy() {
        // Both requests are cancelled so their listeners do not run against a destroyed activity.
        // Cancelling a request that was never created is passed to RequestUtil as null.
        super.onDestroy();
        RequestUtil.cancel(dictionaryRequest);//取消关系列表请求
        RequestUtil.cancel(saveRequest);//取消提交
    }
}
