package com.pelnotix.mediaplayer;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotix.mediaplayer.libs.activity.BaseFragmentActivity;
import com.pelnotix.mediaplayer.model.PremiumModel;

import java.util.ArrayList;

import billing.BillingService;
import unnamed.AppConstants;
import unnamed.PreferenceHelper;
import unnamed.PremiumAdapter;

/**
 * The premium plans, one per membership level; buying goes through the billing service.
 */
public class PremiumActivity extends BaseFragmentActivity {
    private RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        setupToolbarWithColor(-1, true);
        setActionBarTitleRes(R.string.title_go_premium);
        list = findViewById(R.id.premium_list);
        setupLinearLayout(list, null);
        showPlans();
    }

    private void showPlans() {
        PremiumAdapter adapter = new PremiumAdapter(this, plans());
        adapter.setItemListener(plan -> BillingService.purchase(this, "member_" + plan.getId(), (product, paid) -> {
            if (paid) {
                PreferenceHelper.putInt(this, "member_level", plan.getId());
                showPlans();
            } else {
                showShortToastRes(R.string.info_purchase_unpaid);
            }
        }));
        list.setAdapter(adapter);
    }

    private ArrayList<PremiumModel> plans() {
        String[] names = getResources().getStringArray(R.array.array_members);
        String[] periods = getResources().getStringArray(R.array.premium_periods);
        String[] prices = getResources().getStringArray(R.array.premium_prices);
        int level = PreferenceHelper.getMemberLevel(this);
        ArrayList<PremiumModel> plans = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            int id = i + 1;
            plans.add(new PremiumModel(id, names[i], periods[i], prices[i], AppConstants.MEMBER_ICONS[i],
                    id == level ? 2 : id < level ? 3 : 1));
        }
        return plans;
    }

    @Override
    public boolean handleUpNavigation() {
        finish();
        return true;
    }
}
