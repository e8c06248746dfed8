/*
 * Walks one card through the card manager reached from the main tab. The card is added by picking
 * the patient's number in the card type dialog, listed, saved unchanged, then deleted. The menu's
 * add action is hidden while a card is bound and shown again once none is. The test uses that
 * visibility as its signal that the list has reloaded.
 */
package com.dallavan.pub;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hospital.dlzx.pub.R;
import com.dallavan.hospital.dlzx.pub.activity.MainTabActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.AddCardActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.CardInfoActivity;
import com.dallavan.hospital.dlzx.pub.activity.my.CardManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends PubTestBase {

    @Test
    public void aBoundCardIsListedKeptOnSaveAndDeleted() throws Exception {
        String idcard = "43010219751111123X";
        logIn("13755000401", idcard);
        // addPatient registers the patient in the backend and returns the card number that the
        // type dialog offers as item 0.
        String number = backend.addPatient("李明", idcard);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.card_manage_layout).performClick();
        CardManagerActivity cards = open(CardManagerActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerview);

        menuAction(cards).performClick();
        AddCardActivity add = open(AddCardActivity.class);
        add.findViewById(R.id.card_type_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Picking item 0 fills the card number field with the backend's number, so nothing is
        // typed by hand.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(number, ((TextView) add.findViewById(R.id.card_num_tv)).getText().toString());
        menuAction(add).performClick();
        waitFor(add::isFinishing);
        waitForToast("保存成功");

        // Polls for both the one listed card and the hidden add action, since both change only
        // after the reload.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && menuAction(cards).getVisibility() == View.GONE);
        // Idling the main looper lets the RecyclerView bind its row before the holder at position
        // 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("NO." + number, ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.number_tv)).getText().toString());

        // saving the card unchanged needs no new pick
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        CardInfoActivity info = open(CardInfoActivity.class);
        menuAction(info).performClick();
        waitFor(info::isFinishing);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_layout).performClick();
        CardInfoActivity info2 = open(CardInfoActivity.class);
        info2.findViewById(R.id.delete_tv).performClick();
        // Confirms the delete in the dialog that the delete button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_tv).performClick();
        waitFor(info2::isFinishing);
        waitForToast("删除成功");
        // the list reloads on the delete event and offers "+" again
        waitFor(() -> menuAction(cards).getVisibility() == View.VISIBLE);
    }
}
