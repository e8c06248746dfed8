/*
 * Shows the logged-in user's pass as a dialog, drawing the code string as a barcode or a QR code
 * chosen by tabs. newInstance puts the code and its generation time into the arguments, which
 * onViewCreated reads back by the same keys. onCreateView clears the window background and
 * inflates the layout only once, and onViewCreated fills the name and time, builds the tabs, draws
 * the first image and redraws it on each tab change. The close icon dismisses the dialog.
 */
package com.dallavan.hospital.dlzx.pub.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.baselib.UserStore;
import com.dallavan.baselib.barcode.BarcodeUtils;
import com.dallavan.hospital.dlzx.pub.R;

public class PassCardDialogFragment extends AppCompatDialogFragment {

    /**
     * Order matters: the listener draws a barcode for position 0 and a QR code for position 1.
     */
    private String[] tabTitles = {"条形码","二维码"};
    private TabLayout tabLayout;
    private ImageView qrCodeIv;
    private TextView nameTv;
    private TextView genTimeTv;
    private ImageView closeIv;

    private View rootView;


    /**
     * The keys here must match those read in onViewCreated.
     */
    public static PassCardDialogFragment newInstance(String qrcode,String genTime){
        PassCardDialogFragment fragment=new PassCardDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString("qrcode",qrcode);
        bundle.putString("genTime",genTime);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the theme is replaced.
        setStyle(STYLE_NORMAL,R.style.PassCardDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets only the inflated layout show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A cached rootView is returned as is, so a second call on the same instance does not
        // inflate again.
        if(rootView==null)
        rootView=inflater.inflate(R.layout.app_dialog_show_passcard,container,false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        tabLayout=rootView.findViewById(R.id.tablayout);
        qrCodeIv=rootView.findViewById(R.id.qrcode_iv);
        nameTv=rootView.findViewById(R.id.name_tv);
        closeIv=rootView.findViewById(R.id.close_iv);
        genTimeTv=rootView.findViewById(R.id.gen_time_tv);

        String qrcode=getArguments().getString("qrcode");
        String genTime=getArguments().getString("genTime");
        // Reads realname from the stored login user, so a user must be logged in before this
        // dialog is shown.
        nameTv.setText("通行证("+ UserStore.getLoginUser().realname+")");
        genTimeTv.setText(genTime);

        closeIv.setOnClickListener(this::onCloseClicked);

        // Tabs are added blank and labelled in a second pass; the count follows tabTitles.
        for(int i=0;i<tabTitles.length;i++)
            tabLayout.addTab(tabLayout.newTab());

        for(int i=0;i<tabTitles.length;i++)
            tabLayout.getTabAt(i).setText(tabTitles[i]);

        // Drawn here because the first tab is selected as it is added, before the listener exists,
        // so that selection never reaches onTabSelected.
        qrCodeIv.setImageBitmap(BarcodeUtils.createBarcodeBitmap(getContext(),qrcode,200,80,false));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab){
                // Each selection builds a fresh bitmap from the same code string; nothing is
                // cached.
                if(tab.getPosition()==0)
                    qrCodeIv.setImageBitmap(BarcodeUtils.createBarcodeBitmap(getContext(),qrcode,200,80,false));
                else if(tab.getPosition()==1){
                    qrCodeIv.setImageBitmap(BarcodeUtils.createQrCode(qrcode,200));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab){

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab){

            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    private void onCloseClicked(View view){
        dismiss();
    }

}
