/*
 * Updates a VotingZalteVanLayout whenever one of its voting LiveData streams changes. One observer
 * class serves several streams, and an integer set at construction picks which handler runs in
 * onChanged. The Option handler reads the current question list, question index and turns from the
 * layout's VotingViewModel. It then fills either a one-column ranked list with a leader header, or
 * a winners view with two large images and a three-column grid. The other handlers refresh the
 * banner text, react to named empty-state UI events, or pass a Campaign to the layout's companion.
 */
package app.voting.zaltevan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import app.billing.DisplayUtils;
import size.ImageSize;
import kotlin.collections.CollectionsKt;
import app.sport.ImageLoader;
import app.ui.ViewAnimationUtils;
import app.util2.AppUtilsKt;
import app.util2.VotingViewModel;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.features.voting_zaltevan_s2.VotingZalteVanLayout;
import dorvivio.phim.tv.shared.models.event.EventProperties;
import dorvivio.phim.tv.shared.models.voting.Campaign;
import dorvivio.phim.tv.shared.models.voting.Option;
import dorvivio.phim.tv.shared.models.voting.Question;
import dorvivio.phim.tv.shared.models.voting.ResultOption;
import dorvivio.phim.tv.shared.models.voting.ResultQuestion;
import dorvivio.phim.tv.shared.models.voting.Turn;

public final class VotingZalteVanObserver implements Observer {
    /**
     * Picks the handler in onChanged: 0 and 1 expect a Boolean, 2 an EventProperties, 3 an Option,
     * and any other value a Campaign. A branch that does not match the stream's value type makes
     * the cast in onChanged throw ClassCastException.
     */
    public final int branch;
    /**
     * The only state this observer touches; every handler reads views and the VotingViewModel
     * through this layout, so the observer itself holds nothing between calls.
     */
    public final VotingZalteVanLayout layout;

    /**
     * Create one instance per observed stream, passing the branch number that matches that
     * stream's value type.
     */
    public VotingZalteVanObserver(final VotingZalteVanLayout obj, final int branch) {
        this.branch = branch;
        this.layout = obj;
    }

    // branch selects which observed value this instance handles
    @Override
    public final void onChanged(final Object object) {
        // Each case ends in a return, so exactly one handler runs per change. Branch values other
        // than 0 to 3 all reach the default case.
        switch (branch) {
            case 3: {
                final VotingZalteVanLayout votingZalteVanLayout3 = layout;
                final Option option = (Option) object;
                // The status is the option's type, and a null type counts as 0. Status 1 or 2
                // builds the ranked list and status 3 builds the winners view. Any other status
                // runs neither of these and only reaches the shared tail that shows the buttons
                // and bottom bar.
                final Integer statusValue = option.get_type();
                final int status;
                if (statusValue == null) {
                    status = 0;
                } else {
                    status = statusValue;
                }
                // Ranked-list mode: the time description and option frame are shown and the top
                // banner is hidden. A fresh adapter, which receives this status, is attached to a
                // single-column grid on every change.
                if (status == 1 || status == 2) {
                    final View view2 = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvTimeDesc);
                    if (view2 != null) {
                        view2.setVisibility(View.VISIBLE);
                    }
                    final View frameLayout = (FrameLayout) votingZalteVanLayout3.findCachedViewById(R.id.frOption);
                    if (frameLayout != null) {
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                    final RelativeLayout relativeLayout = (RelativeLayout) votingZalteVanLayout3.findCachedViewById(R.id.rlTop);
                    if (relativeLayout != null) {
                        ViewAnimationUtils.hide(relativeLayout);
                    }
                    // A new VoteOptionAdapter replaces any earlier one each time this runs. The
                    // three actions it receives are each bound to this layout.
                    final VoteOptionAdapter optionAdapter = new VoteOptionAdapter(0, new OptionVideoViewAction(votingZalteVanLayout3), new OptionClickHandler(votingZalteVanLayout3), new ArtistViewAction(votingZalteVanLayout3), status);
                    final RecyclerView recyclerView = (RecyclerView) votingZalteVanLayout3.findCachedViewById(R.id.rvOptions);
                    if (recyclerView != null) {
                        // Span count 1 gives one option per row.
                        recyclerView.setLayoutManager(new GridLayoutManager(votingZalteVanLayout3.getContext(), 1, 1, false));
                    }
                    final RecyclerView recyclerView2 = (RecyclerView) votingZalteVanLayout3.findCachedViewById(R.id.rvOptions);
                    if (recyclerView2 != null) {
                        recyclerView2.setAdapter(optionAdapter);
                    }
                    // Counts the question results in the view model. A null question or null
                    // result list counts as zero, and zero leaves questionContent empty.
                    final Question question = votingZalteVanLayout3.getViewModel().getQuestions().getValue();
                    int questionCount;
                    List<ResultQuestion> questionResults;
                    if (question != null && (questionResults = question.getResults()) != null) {
                        questionCount = questionResults.size();
                    } else {
                        questionCount = 0;
                    }
                    String questionContent;
                    if (questionCount > 0) {
                        final int questionIndex = votingZalteVanLayout3.getViewModel().getQuestionIndex();
                        final Question question2 = votingZalteVanLayout3.getViewModel().getQuestions().getValue();
                        int questionCount2;
                        List<ResultQuestion> w;
                        if (question2 != null && (w = question2.getResults()) != null) {
                            questionCount2 = w.size();
                        } else {
                            questionCount2 = 0;
                        }
                        Question question3;
                        List<ResultQuestion> w2;
                        ResultQuestion resultQuestion;
                        // Falls back to an empty string when the index is past the end, is -1, or
                        // when any link in the chain to the content is null. Example: with 3
                        // result questions and index 1 the content of entry 1 is used, while index
                        // 3 gives "".
                        if (questionIndex >= questionCount2 || votingZalteVanLayout3.getViewModel().getQuestionIndex() == -1
                                || (question3 = votingZalteVanLayout3.getViewModel().getQuestions().getValue()) == null
                                || (w2 = question3.getResults()) == null
                                || (resultQuestion = w2.get(votingZalteVanLayout3.getViewModel().getQuestionIndex())) == null
                                || (questionContent = resultQuestion.getContent()) == null) {
                            questionContent = "";
                        }
                    } else {
                        questionContent = "";
                    }
                    // Reads the view model's current options, not the observed value, to decide
                    // whether the ranking group is hidden.
                    final Option currentOption = votingZalteVanLayout3.getViewModel().getOptions().getValue();
                    boolean noResults;
                    List<ResultOption> optionResults;
                    // Only a non-null but empty result list counts as no results. A null Option or
                    // a null list leaves the ranking group as it was.
                    if (currentOption != null && (optionResults = currentOption.getResults()) != null && optionResults.isEmpty()) {
                        noResults = true;
                    } else {
                        noResults = false;
                    }
                    if (noResults) {
                        final RelativeLayout relativeLayout2 = (RelativeLayout) votingZalteVanLayout3.findCachedViewById(R.id.rlGroupRaking);
                        if (relativeLayout2 != null) {
                            ViewAnimationUtils.hide(relativeLayout2);
                        }
                    }
                    final Question question4 = votingZalteVanLayout3.getViewModel().getQuestions().getValue();
                    int questionCount3;
                    List<ResultQuestion> w3;
                    if (question4 != null && (w3 = question4.getResults()) != null) {
                        questionCount3 = w3.size();
                    } else {
                        questionCount3 = 0;
                    }
                    // Nothing more is shown when there are no result questions. The adapter then
                    // stays attached but has no data set in this call.
                    if (questionCount3 > 0) {
                        final Question question5 = votingZalteVanLayout3.getViewModel().getQuestions().getValue();
                        Integer displayType;
                        List<ResultQuestion> w4;
                        ResultQuestion resultQuestion2;
                        // Unlike the content lookup above, this one checks both bounds of the
                        // index before calling get, so any out-of-range index gives a null display
                        // type.
                        if (question5 != null && (w4 = question5.getResults()) != null
                                && votingZalteVanLayout3.getViewModel().getQuestionIndex() >= 0
                                && votingZalteVanLayout3.getViewModel().getQuestionIndex() < w4.size()
                                && (resultQuestion2 = w4.get(votingZalteVanLayout3.getViewModel().getQuestionIndex())) != null) {
                            displayType = resultQuestion2.getDisplayType();
                        } else {
                            displayType = null;
                        }
                        // Any display type other than 2, including null, shows the full result
                        // list with no header, and the last argument is false.
                        if (displayType == null || displayType.intValue() != 2) {
                            optionAdapter.setData(new ArrayList<>(option.getResults()), questionContent, votingZalteVanLayout3.getViewModel().getTurns().getValue(), false);
                        } else if (option.getResults().size() > 1) {
                            final VotingViewModel votingViewModel = votingZalteVanLayout3.getViewModel();
                            final Question question6 = votingViewModel.getQuestions().getValue();
                            int questionCount4;
                            List<ResultQuestion> w5;
                            if (question6 != null && (w5 = question6.getResults()) != null) {
                                questionCount4 = w5.size();
                            } else {
                                questionCount4 = 0;
                            }
                            boolean b;
                            // The question counts as ended only when it exists at a valid index
                            // and the current time is past its end. In every other case b stays
                            // false.
                            if (questionCount4 > 0) {
                                final int questionIndex = votingViewModel.getQuestionIndex();
                                final Question question7 = votingViewModel.getQuestions().getValue();
                                int size;
                                List<ResultQuestion> w6;
                                if (question7 != null && (w6 = question7.getResults()) != null) {
                                    size = w6.size();
                                } else {
                                    size = 0;
                                }
                                if (questionIndex < size && votingViewModel.getQuestionIndex() != -1) {
                                    // Current time in whole seconds since the epoch, compared
                                    // directly with the question's endedAt.
                                    final long n3 = System.currentTimeMillis() / 1000;
                                    final Question question8 = votingViewModel.getQuestions().getValue();
                                    long endedAt;
                                    List<ResultQuestion> w7;
                                    ResultQuestion resultQuestion3;
                                    if (question8 != null && (w7 = question8.getResults()) != null
                                            && (resultQuestion3 = w7.get(votingViewModel.getQuestionIndex())) != null) {
                                        endedAt = resultQuestion3.getEndedAt();
                                    } else {
                                        endedAt = 0L;
                                    }
                                    // Strictly greater: at the exact end second the question still
                                    // counts as open. When no result question is found, endedAt is
                                    // 0, so any current time counts as ended.
                                    b = n3 > endedAt;
                                } else {
                                    b = false;
                                }
                            } else {
                                b = false;
                            }
                            // After the end, the leader moves to the header and the list shows the
                            // rest. Example: results [A, B, C] give a list of [B, C], with A in
                            // the header. Before the end, the full list goes through setData
                            // instead.
                            if (b) {
                                final ArrayList<ResultOption> list = new ArrayList<>(CollectionsKt.drop(option.getResults(), 1));
                                final Turn turn = votingZalteVanLayout3.getViewModel().getTurns().getValue();
                                final Boolean true2 = Boolean.TRUE;
                                // Fills the adapter's list directly instead of calling setData, so
                                // questionContent and the turn are not passed in this path. Only
                                // the vote-count flag is set afterwards.
                                optionAdapter.getOptions().clear();
                                optionAdapter.getOptions().addAll(list);
                                optionAdapter.notifyDataSetChanged();
                                optionAdapter.setShowVoteCount(true2);
                            } else {
                                optionAdapter.setData(new ArrayList<>(option.getResults()), questionContent, votingZalteVanLayout3.getViewModel().getTurns().getValue(), false);
                            }
                            // The header is filled from the first result of the view model's
                            // options, read again here, not from the observed option.
                            final Option optionVideoWebView = votingZalteVanLayout3.getViewModel().getOptions().getValue();
                            int resultCount;
                            List<ResultOption> results;
                            if (optionVideoWebView != null && (results = optionVideoWebView.getResults()) != null) {
                                resultCount = results.size();
                            } else {
                                resultCount = 0;
                            }
                            if (resultCount > 0) {
                                final Option option2 = votingZalteVanLayout3.getViewModel().getOptions().getValue();
                                ResultOption resultOption;
                                List<ResultOption> results1;
                                if (option2 != null && (results1 = option2.getResults()) != null) {
                                    resultOption = CollectionsKt.firstOrNull(results1);
                                } else {
                                    resultOption = null;
                                }
                                Long totalVote;
                                Integer totalVoteValue;
                                // A missing result or missing total passes null to
                                // formatShortCount.
                                if (resultOption != null && (totalVoteValue = resultOption.getTotalVote()) != null) {
                                    // The Integer vote total is widened to Long for
                                    // formatShortCount. A missing total passes null.
                                    totalVote = (long) totalVoteValue.intValue();
                                } else {
                                    totalVote = null;
                                }
                                // The percentage is wrapped in bold tags and followed by the short
                                // vote count. HtmlCompat turns the tags into styled text below.
                                final String a = "<b>" + ((resultOption == null) ? null : resultOption.getPercentVote()) + "%</b> | " + AppUtilsKt.formatShortCount(totalVote) + " b\u00ecnh ch\u1ecdn";
                                final TextView tvSubMsg = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvSubMsg);
                                if (tvSubMsg != null) {
                                    tvSubMsg.setText(HtmlCompat.fromHtml(a, 63));
                                }
                                final TextView tvTag = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvTag);
                                if (tvTag != null) {
                                    tvTag.setText((resultOption == null) ? null : resultOption.getContent());
                                }
                                final TextView tvName = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvName);
                                if (tvName != null) {
                                    tvName.setText((resultOption == null) ? null : resultOption.getName());
                                }
                                // Glide is bound to the layout view, so the request follows that
                                // view's lifecycle. A null image URL is passed straight to load.
                                final RequestManager f = Glide.with(votingZalteVanLayout3);
                                final Option option3 = votingZalteVanLayout3.getViewModel().getOptions().getValue();
                                String image = null;
                                if (option3 != null) {
                                    final List<ResultOption> results2 = option3.getResults();
                                    if (results2 != null) {
                                        final ResultOption firstResult = CollectionsKt.firstOrNull(results2);
                                        if (firstResult != null) {
                                            image = firstResult.getImage();
                                        }
                                    }
                                }
                                // This target view is not null-checked, unlike the other lookups
                                // here.
                                f.load(image).into((ImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgAvatarRanking));
                            }
                        }
                    }
                }
                else if (status == 3) {
                    // Winners mode: the time description and option frame are hidden. The top
                    // banner is shown only once the question has started.
                    final TextView tvTimeDesc = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvTimeDesc);
                    if (tvTimeDesc != null) {
                        ViewAnimationUtils.hide(tvTimeDesc);
                    }
                    final FrameLayout frOption = (FrameLayout) votingZalteVanLayout3.findCachedViewById(R.id.frOption);
                    if (frOption != null) {
                        ViewAnimationUtils.hide(frOption);
                    }
                    // Current time in seconds, compared with the selected question's startedAt.
                    final long now = System.currentTimeMillis() / 1000;
                    final VotingViewModel votingViewModel3 = votingZalteVanLayout3.getViewModel();
                    final Question question9 = (votingViewModel3 == null ? null : votingViewModel3.getQuestions()).getValue();
                    long startedAt;
                    if (question9 != null) {
                        final List<ResultQuestion> w5 = question9.getResults();
                        if (w5 != null) {
                            final VotingViewModel votingViewModel4 = votingZalteVanLayout3.getViewModel();
                            final int questionIndex4 = votingViewModel4 == null ? -1 : votingViewModel4.getQuestionIndex();
                            // An index outside the list, including -1, selects no question.
                            // startedAt then stays 0, so the top banner is shown for any current
                            // time.
                            final ResultQuestion resultQuestion4 = (questionIndex4 >= 0 && questionIndex4 < w5.size()) ? w5.get(questionIndex4) : null;
                            if (resultQuestion4 != null) {
                                startedAt = resultQuestion4.getStartedAt();
                            } else {
                                startedAt = 0L;
                            }
                        } else {
                            startedAt = 0L;
                        }
                    } else {
                        startedAt = 0L;
                    }
                    if (now > startedAt) {
                        final View relativeLayout3 = (RelativeLayout) votingZalteVanLayout3.findCachedViewById(R.id.rlTop);
                        if (relativeLayout3 != null) {
                            relativeLayout3.setVisibility(View.VISIBLE);
                        }
                    }
                    // The first result fills imgFirst with its winner image. Both its width and
                    // height are then set from DisplayUtils.computeSize for a 344 by 410 size.
                    if (!option.getResults().isEmpty()) {
                        final ResultOption resultOption2 = option.getResults().get(0);
                        final AppCompatImageView imageView = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgFirst);
                        if (imageView != null) {
                            ImageLoader.loadThumbnail(imageView, resultOption2.getImageWinner(), null);
                        }
                        // The size is computed once and applied to both dimensions of the same
                        // image's layout params.
                        final ImageSize computeSize = DisplayUtils.computeSize(votingZalteVanLayout3.getContext(), 344, 410);
                        final ImageView imageView2 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgFirst);
                        ViewGroup.LayoutParams layoutParams;
                        if (imageView2 == null) {
                            layoutParams = null;
                        }
                        else {
                            layoutParams = imageView2.getLayoutParams();
                        }
                        if (layoutParams != null) {
                            layoutParams.width = computeSize.width;
                        }
                        final ImageView imageView3 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgFirst);
                        ViewGroup.LayoutParams layoutParams2;
                        if (imageView3 == null) {
                            layoutParams2 = null;
                        }
                        else {
                            layoutParams2 = imageView3.getLayoutParams();
                        }
                        if (layoutParams2 != null) {
                            layoutParams2.height = computeSize.height;
                        }
                    }
                    // A second result fills imgSecond at the same computed size. With only one
                    // result, imgSecond is hidden instead.
                    if (option.getResults().size() > 1) {
                        final ResultOption resultOption3 = option.getResults().get(1);
                        final AppCompatImageView imageView4 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgSecond);
                        if (imageView4 != null) {
                            ImageLoader.loadThumbnail(imageView4, resultOption3.getImageWinner(), null);
                        }
                        final ImageSize computeSize2 = DisplayUtils.computeSize(votingZalteVanLayout3.getContext(), 344, 410);
                        final ImageView imageView5 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgSecond);
                        ViewGroup.LayoutParams layoutParams3;
                        if (imageView5 == null) {
                            layoutParams3 = null;
                        }
                        else {
                            layoutParams3 = imageView5.getLayoutParams();
                        }
                        if (layoutParams3 != null) {
                            layoutParams3.width = computeSize2.width;
                        }
                        final ImageView imageView6 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgSecond);
                        ViewGroup.LayoutParams layoutParams4 = null;
                        if (imageView6 != null) {
                            layoutParams4 = imageView6.getLayoutParams();
                        }
                        if (layoutParams4 != null) {
                            layoutParams4.height = computeSize2.height;
                        }
                    }
                    else {
                        final AppCompatImageView c2 = (AppCompatImageView) votingZalteVanLayout3.findCachedViewById(R.id.imgSecond);
                        if (c2 != null) {
                            ViewAnimationUtils.hide(c2);
                        }
                    }
                    // Results from the third one on go into a three-column grid. Example: 5
                    // results put 2 in the large images and 3 in the grid. With 2 or fewer
                    // results, the group title is hidden and no grid adapter is created.
                    if (option.getResults().size() > 2) {
                        // The new OptionAdapter is stored on the layout and then read back to
                        // attach it and fill its artist list.
                        votingZalteVanLayout3.setOptionAdapter(new OptionAdapter(0, new OptionViewAction(votingZalteVanLayout3)));
                        final RecyclerView recyclerView3 = (RecyclerView) votingZalteVanLayout3.findCachedViewById(R.id.rvOptionsFinal);
                        if (recyclerView3 != null) {
                            recyclerView3.setLayoutManager(new GridLayoutManager(votingZalteVanLayout3.getContext(), 3, 1, false));
                        }
                        final RecyclerView recyclerView4 = (RecyclerView) votingZalteVanLayout3.findCachedViewById(R.id.rvOptionsFinal);
                        if (recyclerView4 != null) {
                            recyclerView4.setAdapter(votingZalteVanLayout3.getOptionAdapter());
                        }
                        final OptionAdapter h = votingZalteVanLayout3.getOptionAdapter();
                        if (h != null) {
                            // The first two results are skipped because they already appear in
                            // imgFirst and imgSecond.
                            final ArrayList list = new ArrayList<>(CollectionsKt.drop(option.getResults(), 2));
                            h.getArtists().clear();
                            h.getArtists().addAll(list);
                            h.notifyDataSetChanged();
                        }
                    }
                    else {
                        final TextView tvTitleGroup = (TextView) votingZalteVanLayout3.findCachedViewById(R.id.tvTitleGroup);
                        if (tvTitleGroup != null) {
                            ViewAnimationUtils.hide(tvTitleGroup);
                        }
                    }
                }
                // Shared tail for every status in the Option handler: the button group and bottom
                // bar are shown and the empty-time display is refreshed.
                final View c3 = (LinearLayout) votingZalteVanLayout3.findCachedViewById(R.id.lnGroupButton);
                if (c3 != null) {
                    c3.setVisibility(View.VISIBLE);
                }
                final View c4 = (FrameLayout) votingZalteVanLayout3.findCachedViewById(R.id.lnBottom);
                if (c4 != null) {
                    c4.setVisibility(View.VISIBLE);
                }
                votingZalteVanLayout3.updateEmptyTime();
                return;
            }
            case 1: {
                final VotingZalteVanLayout votingZalteVanLayout4 = layout;
                // The banner text is refreshed only for TRUE. FALSE and null do nothing.
                final boolean equals = Boolean.TRUE.equals((Boolean) object);
                if (equals) {
                    votingZalteVanLayout4.updateBannerText();
                    return;
                }
                return;
            }
            case 2: {
                final VotingZalteVanLayout votingZalteVanLayout5 = layout;
                final EventProperties eventProperties = (EventProperties) object;
                // A null event does nothing. For a non-null event, the switch matches the name's
                // hash and then confirms it with equals, so a hash collision with another name
                // falls to the end of the labeled block.
                if (eventProperties != null) {
                    final String eventName = eventProperties.eventName;
                    Label_2940: {
                        if (eventName != null) {
                            switch (eventName.hashCode()) {
                                default: {
                                    break Label_2940;
                                }
                                // The two empty-option events only leave the switch, which leads
                                // them to the updateEmptyTime call after it.
                                case 176133122: {
                                    if (!eventName.equals("ui/zaltevan/empty_option_by_camp_id")) {
                                        break Label_2940;
                                    }
                                    break;
                                }
                                case 2211837: {
                                    if (!eventName.equals("ui/zaltevan/empty_option_by_question_id")) {
                                        break Label_2940;
                                    }
                                    break;
                                }
                                // hide_empty hides the empty-state panel and shows the button
                                // group and bottom bar. It then jumps past updateEmptyTime, so
                                // that call is skipped for this event.
                                case 1921990327: {
                                    if (!eventName.equals("ui/zaltevan/hide_empty")) {
                                        break Label_2940;
                                    }
                                    final RelativeLayout relativeLayout4 = (RelativeLayout) votingZalteVanLayout5.findCachedViewById(R.id.rlSDEmpty);
                                    if (relativeLayout4 != null) {
                                        ViewAnimationUtils.hide(relativeLayout4);
                                    }
                                    final LinearLayout linearLayout = (LinearLayout) votingZalteVanLayout5.findCachedViewById(R.id.lnGroupButton);
                                    if (linearLayout != null) {
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                    final FrameLayout frameLayout2 = (FrameLayout) votingZalteVanLayout5.findCachedViewById(R.id.lnBottom);
                                    if (frameLayout2 != null) {
                                        frameLayout2.setVisibility(View.VISIBLE);
                                        break Label_2940;
                                    }
                                    break Label_2940;
                                }
                            }
                            // Reached only by the two empty-option events. Unknown names and
                            // hide_empty jump past it.
                            votingZalteVanLayout5.updateEmptyTime();
                        }
                    }
                    return;
                }
                return;
            }
            case 0: {
                final VotingZalteVanLayout votingZalteVanLayout6 = layout;
                final Boolean b2 = (Boolean) object;
                // Unlike branch 1, the banner text is refreshed on every change, whatever the
                // Boolean holds.
                votingZalteVanLayout6.updateBannerText();
                return;
            }
            default:
                // Any branch other than 0 to 3 casts the value to Campaign and passes it, with the
                // layout, to the companion handler.
                VotingZalteVanLayout.Companion.onCampaignsChanged(layout, (Campaign) object);
                return;
        }
    }
}
