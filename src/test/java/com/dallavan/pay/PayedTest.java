/*
 * Checks the paid tab's three filters against one list. A fresh bill is created through the
 * paymentBudget request and marked paid in the backend, then the tab is switched between today,
 * all and unexecuted. invoices reads the adapter's data after each switch. Only entries with
 * isExpanded set are collected as header rows, so each bill yields its invoice once however many
 * item rows follow it.
 */
package com.dallavan.pay;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallavan.baselib.network.HttpRequest;
import com.dallavan.pay.activity.PayHomeActivity;
import com.dallavan.pay.adapter.PayedListAdapter;
import com.dallavan.pay.fragment.PayedFragment;
import com.dallavan.pay.model.PayedVo;
import com.dallavan.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.dallavan.pay.PayHomeTest.bindCard;
import static com.dallavan.pay.PayHomeTest.row;
import static com.dallavan.pay.PayHomeTest.tab;

public class PayedTest extends AppTestBase {

    /** the invoices of the paid list's header rows */
    private static List<String> invoices(View payed) {
        List<String> out = new ArrayList<>();
        for (PayedVo vo : ((PayedListAdapter) ((RecyclerView) payed.findViewById(R.id.recyclerview)).getAdapter()).getData()) {
            if (vo.isExpanded) {
                out.add(vo.invoiceNumber);
            }
        }
        return out;
    }

    @Test
    public void theFiltersShowTodaysUnexecutedOrAllPaidBills() {
        logIn("13700000721", "430102198501012216");
        bindCard("0001000101");
        // a bill paid today (its items not yet executed), besides the card's two older executed/refunded ones
        String[] done = new String[1];
        // Asking for a payment budget creates a new invoice in the backend. Waiting on done
        // ensures it exists before lastInvoiceNumber reads it.
        new HttpRequest().setUrl("auth/diagnosispayment/paymentBudget").addParam("hospitalCode", "43260")
                .addParam("identificationNumbers", "F100003").setSuccessListener((msg, data, extra) -> done[0] = data).execute();
        waitFor(() -> done[0] != null);
        String today = backend.lastInvoiceNumber();
        backend.markPaid(today);

        PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class).setup().get();
        View payed = tab(home, PayedFragment.class).getView();
        // Waits until the first load has put at least one row in the list before any filter is
        // touched.
        row(payed, 0);
        // each filter rebuilds the list from the loaded records: older bills drop out of today's and the
        // unexecuted ones, and come back under all
        payed.findViewById(R.id.tab_today).performClick();
        // Each check polls, because a filter's result may land after the click returns.
        waitFor(() -> invoices(payed).contains(today) && !invoices(payed).contains("INV0000901") && !invoices(payed).contains("INV0000902"));
        payed.findViewById(R.id.tab_all).performClick();
        waitFor(() -> invoices(payed).containsAll(Arrays.asList(today, "INV0000901", "INV0000902")));
        payed.findViewById(R.id.tab_unexcuted).performClick();
        waitFor(() -> invoices(payed).contains(today) && !invoices(payed).contains("INV0000901") && !invoices(payed).contains("INV0000902"));
    }
}
