/*
 * After inflation the view sets up its list and Done button, then starts the onboarding A/B test.
 * When the test reports its default bucket ids, all buckets are fetched and only those whose id is
 * in that list become rows. Done writes the onboarding-complete pref and calls
 * onOnboardingComplete on the hosting activity. As a tab page, it reacts only to a tap on its own
 * tab while already showing, by scrolling to the top.
 */
package com.velvera.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvera.commonutils.ui.UIUtil;
import com.velvera.news.R;
import com.velvera.news.activity.base.BaseTabActivity;
import com.velvera.news.data.controller.SaltNPepaClient;
import com.velvera.news.data.model.saltnpepa.Bucket;
import com.velvera.news.data.prefs.Prefs;
import com.velvera.news.ui.adapter.OnBoardStreamAdapter;
import com.velvera.news.ui.listener.OnboardingCompleteListener;
import com.velvera.news.util.EZ;
import com.velvera.news.util.OnboardingAbTester;
import com.velvera.toolkit.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Alerts tab before onboarding: one checkbox row per bucket the onboarding test offers. "Done"
 * marks onboarding complete and lets the tab activity swap in the alerts stream.
 */
public class OnboardingStreamView extends FrameLayout implements BaseTabActivity.TabPageListener {

    private static final String TAG = LogUtil.makeLogTag(OnboardingStreamView.class);

    private RecyclerView recyclerView;
    private OnBoardStreamAdapter adapter;

    public OnboardingStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Children exist only once inflation has finished, so the lookups happen here rather than in
     * the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = UIUtil.findView(this, R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnBoardStreamAdapter();
        recyclerView.setAdapter(adapter);

        UIUtil.findView(this, R.id.onboarding_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pref is written first. The activity is then unwrapped from the context and
                // cast to OnboardingCompleteListener, so a host that does not implement it throws
                // ClassCastException.
                Prefs.setOnBoardingComplete(getContext(), true);
                ((OnboardingCompleteListener) EZ.getActivityFromContextWrapper(getContext())).onOnboardingComplete();
            }
        });

        // The list stays empty until the test reports which bucket ids to offer.
        new OnboardingAbTester(getContext(), new OnboardingAbTester.AbTestReadyListener() {
            @Override
            public void onAbTestReady(List<String> defaultBucketIds) {
                loadBuckets(defaultBucketIds);
            }
        }).setupAbTest();
    }

    private void loadBuckets(final List<String> bucketIds) {
        SaltNPepaClient.getInstance(getContext()).getBuckets(false, new SaltNPepaClient.BucketListener() {
            @Override
            public void onBucketLoadSuccess(List<Bucket> buckets) {
                // Keeps the server's bucket order and filters by id; ids with no matching bucket
                // are ignored. With ids [a, c] and buckets a, b, c, the rows are a and c.
                List<Bucket> offered = new ArrayList<>();
                for (Bucket bucket : buckets) {
                    if (bucketIds.contains(bucket.getId())) {
                        offered.add(bucket);
                    }
                }
                adapter.setList(offered);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onBucketLoadFailed(String errorMessage) {
                // On failure the list stays as it was; the error is only logged.
                LogUtil.d(TAG, "Bucket load failed: " + errorMessage);
            }
        });
    }

    // TabPageListener
    @Override
    public void onTabSelected() {
    }

    @Override
    public void onTabScroll() {
    }

    @Override
    public void onTabClicked(boolean userAlreadyOnPage) {
        // Only a tap on the tab the user is already on scrolls the list back to the top.
        if (userAlreadyOnPage) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
