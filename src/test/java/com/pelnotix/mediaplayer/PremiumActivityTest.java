/*
 * Checks the premium screen's plan list and its purchase flow. The billing service answers unpaid
 * unless a product was first marked purchased through BillingService.setPurchased. Each buy click
 * is followed by idling the main looper, so that its result (a toast, or a member level stored
 * through PreferenceHelper) is in place before the assertions read it.
 */
package com.pelnotix.mediaplayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;
import unnamed.PreferenceHelper;

/** The premium screen lists the plans; buying answers unpaid unless the billing service was paid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    /**
     * Measures the list and lays it out by hand at 480 by 2000 px, so that its rows are present as
     * children and getChildAt can return the row at the given index. The list is fetched and laid
     * out again on every call, so a call made after a purchase reads the rows as they are at that
     * moment.
     */
    private static View row(PremiumActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.premium_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPlansAndPurchaseAnswersUnpaid() {
        PremiumActivity activity = Robolectric.setupActivity(PremiumActivity.class);
        RecyclerView list = activity.findViewById(R.id.premium_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 1 is the middle of the three plans, Gold, at a yearly price. With no paid purchase,
        // buying it shows the unpaid message and the member level stays 0.
        View gold = row(activity, 1);
        assertEquals("Gold", text(gold, R.id.tv_member));
        assertEquals("$9.99 / year", text(gold, R.id.tv_price));
        assertEquals("Subscribe", text(gold, R.id.tv_buy));

        gold.findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.info_purchase_unpaid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceHelper.getMemberLevel(activity));
    }

    @Test
    public void paidPurchaseSetsLevelAndMarksLowerPlansSkipped() {
        PremiumActivity activity = Robolectric.setupActivity(PremiumActivity.class);
        // Marking member_2 as purchased makes the Gold purchase succeed, which stores level 2 and
        // relabels the row as held, with its price hidden.
        BillingService.setPurchased(activity, "member_2");
        row(activity, 1).findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PreferenceHelper.getMemberLevel(activity));
        View gold = row(activity, 1);
        assertEquals("Gold member", text(gold, R.id.tv_member));
        assertEquals(View.GONE, gold.findViewById(R.id.tv_price).getVisibility());
        assertEquals("Subscribed", text(gold, R.id.tv_buy));
        // A lower plan can no longer be bought.
        row(activity, 0).findViewById(R.id.btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, PreferenceHelper.getMemberLevel(activity));
    }
}
