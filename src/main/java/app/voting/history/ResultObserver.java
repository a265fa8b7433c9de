/*
 * One observer class serves two LiveData streams of VotingHistoryResultFragment, with the branch
 * chosen by the type given at construction. Type 0 reacts to a selected campaign by asking the
 * view model for that campaign's questions. Any other type reacts to the loaded question list by
 * rebuilding the vpEpisode pager and tlEpisode tabs. The campaign path cancels the previous
 * question request before starting a new one. The question path keeps its TabLayoutMediator in a
 * field, so each rebuild can detach the mediator from the previous list.
 */
package app.voting.history;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import app.ui.AndroidUtils;
import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.voting_zaltevan_s2.result.VotingHistoryResultFragment;
import dorvivio.phim.tv.shared.models.voting.ResultCampaign;
import dorvivio.phim.tv.shared.models.voting.ResultQuestion;

public final class ResultObserver implements Observer<Object> {
    /**
     * Picks the branch of onChanged: 0 for campaign updates, any other value for question lists.
     */
    public final int type;
    public final VotingHistoryResultFragment fragment;
    /**
     * Mediator from the last question list; null until the first non-empty list arrives.
     */
    private TabLayoutMediator tabMediator;

    public ResultObserver(VotingHistoryResultFragment votingHistoryResultFragment, int i) {
        this.type = i;
        this.fragment = votingHistoryResultFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                VotingHistoryResultFragment campaignFragment = this.fragment;
                ResultCampaign campaign = (ResultCampaign) obj;
                int campaignDefaultIndex = VotingHistoryResultFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(campaignFragment, "this$0");
                // A null campaign leaves the current questions untouched.
                if (campaign != null) {
                    VotingViewModel resultViewModel = campaignFragment.getViewModel();
                    String valueOf = String.valueOf(campaign.getId());
                    Objects.requireNonNull(resultViewModel);
                    Intrinsics.checkNotNullParameter(valueOf, "roundId");
                    // getVotingRepository returns the Disposable saved by setVotingRepository for
                    // the previous request; disposing it keeps a slower earlier response from
                    // reaching the handler after this campaign's request starts.
                    Disposable disposable = resultViewModel.getVotingRepository();
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    Disposable d = AndroidUtils.subscribeWithResult(AndroidUtils.applyIoMainSchedulers(resultViewModel.getLogger().getCampaignQuestions(valueOf)), new QuestionLoadHandler(resultViewModel));
                    // addDisposable hands the subscription to the view model, and
                    // setVotingRepository stores it so the next campaign can cancel it.
                    resultViewModel.addDisposable(d);
                    resultViewModel.setVotingRepository(d);
                    return;
                }
                return;
            default:
                VotingHistoryResultFragment questionsFragment = this.fragment;
                List<ResultQuestion> questions = (List) obj;
                int questionsDefaultIndex = VotingHistoryResultFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(questionsFragment, "this$0");
                // Null or empty lists leave the pager and tabs as they were.
                if (questions != null && !questions.isEmpty()) {
                    // Scans from the end to find the last enabled question. For statuses [true,
                    // false, true, false], the first previous() yields index 3 (disabled) and the
                    // second yields index 2 (enabled), so nextIndex() then reports 2.
                    ListIterator<ResultQuestion> listIterator = questions.listIterator(questions.size());
                    // Index of the last enabled question, or -1 if none is enabled.
                    int i;
                    while (true) {
                        if (listIterator.hasPrevious()) {
                            ResultQuestion previous = listIterator.previous();
                            if (previous.getStatusEnable()) {
                                i = listIterator.nextIndex();
                                break;
                            }
                        } else {
                            i = -1;
                            break;
                        }
                    }
                    ViewPager2 vpEpisode = (ViewPager2) questionsFragment.requireView().findViewById(R.id.vpEpisode);
                    FragmentManager childFragmentManager = questionsFragment.getChildFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                    Lifecycle lifecycle = questionsFragment.getLifecycle();
                    Intrinsics.checkNotNullExpressionValue(lifecycle, "this.lifecycle");
                    // Each list gets a new adapter built on the child fragment manager and this
                    // fragment's lifecycle, so page fragments are tied to this fragment.
                    vpEpisode.setAdapter(new HistoryPagerAdapter(childFragmentManager, lifecycle, questions));
                    // The old mediator is detached before a new one is attached to the same
                    // TabLayout and pager.
                    if (this.tabMediator != null) {
                        this.tabMediator.detach();
                    }
                    // Tab titles come from the question content at the same position in this list.
                    this.tabMediator = new TabLayoutMediator((TabLayout) questionsFragment.requireView().findViewById(R.id.tlEpisode), (ViewPager2) questionsFragment.requireView().findViewById(R.id.vpEpisode), (tab, position) -> tab.setText(questions.get(position).getContent()));
                    this.tabMediator.attach();
                    // When no question is enabled, setCurrentItem is not called.
                    if (i != -1) {
                        ((ViewPager2) questionsFragment.requireView().findViewById(R.id.vpEpisode)).setCurrentItem(i);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
