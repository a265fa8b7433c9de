/*
 * Updates an artist screen from one of two kinds of observed data, chosen by the kind given at
 * construction. Kind 0 takes an ArtistInfo and fills the avatar, toolbar title, country,
 * description and job views, using the updating string when a country or job text is missing. Any
 * other kind takes a Pair whose first value is Content and second is Related. The Related team
 * text sets the tvdes text and the favorite flag, and it also decides which adapter and column
 * count the rv_vod_related grid gets for the Content items. Views are looked up through the
 * fragment's findViewCached, and any view that comes back null is skipped.
 */
package app.artist.ui;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.ribbon.ArtistThumbAdapter;
import app.ribbon.PreviewRibbonAdapter;
import app.tasks.ActionRunnable;
import app.ui.ViewAnimationUtils;

import kotlin.collections.CollectionsKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.artist.content.Content;
import dorvivio.phim.tv.shared.models.artist.info.ArtistInfo;
import dorvivio.phim.tv.shared.models.artist.info.Country;
import dorvivio.phim.tv.shared.models.artist.info.Images;
import dorvivio.phim.tv.shared.models.artist.info.Seo;
import dorvivio.phim.tv.shared.models.artist.related.Related;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;
import dorvivio.phim.tv.shared.ui.mobile.CenteredToolbar;
import dorvivio.phim.tv.ui.artist.ArtistFragment;

/**
 * Each instance serves one observed stream. onChanged casts obj by kind, so an instance built with
 * kind 0 must only receive ArtistInfo, and any other kind must only receive a Pair.
 */
public final class ArtistDataObserver implements Observer {
    /**
     * Selects the branch of onChanged: 0 for ArtistInfo, any other value for the Content/Related
     * pair.
     */
    public final int kind;
    /**
     * Host whose views, strings, view model and preferences are read on each change.
     */
    public final ArtistFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                ArtistFragment fragment = this.fragment;
                ArtistInfo artistInfo = (ArtistInfo) obj;
                // requireActivity throws IllegalStateException when the fragment has no activity,
                // so kind 0 needs an attached fragment every time.
                RequestManager requestManager = Glide.with(fragment.requireActivity());
                // avatar may stay null. It is still passed to Glide's load, with ic_avata_empty_rv
                // set as the placeholder and the result circle-cropped into ivdes.
                String avatar;
                Images images;
                if (artistInfo != null && (images = artistInfo.getImages()) != null) {
                    avatar = images.getAvatar();
                } else {
                    avatar = null;
                }
                ((RequestBuilder) ((RequestBuilder) requestManager.load(avatar).placeholder(R.drawable.ic_avata_empty_rv)).circleCrop())
                        .into((AppCompatImageView) fragment.findViewCached(R.id.ivdes));
                ((CenteredToolbar) fragment.findViewCached(R.id.toolbar)).setTitle(artistInfo != null ? artistInfo.getName() : null);
                // This flag has three states: TRUE for a non-empty name, FALSE for an empty one,
                // and null when info, country or name is missing. Only TRUE shows the name, so a
                // country named "" also gets the updating text.
                Boolean hasCountry;
                Country country;
                String countryText;
                if (artistInfo != null && (country = artistInfo.getCountry()) != null && (countryText = country.getName()) != null) {
                    hasCountry = countryText.length() > 0;
                } else {
                    hasCountry = null;
                }
                // A missing country shows the placeholder text instead.
                if (Boolean.TRUE.equals(hasCountry)) {
                    TextView textView = (TextView) fragment.findViewCached(R.id.tvcountry);
                    if (textView != null) {
                        // The name is read again through the same chain; at this point it is known
                        // to be non-empty.
                        String countryName = null;
                        if (artistInfo != null) {
                            Country artistCountry = artistInfo.getCountry();
                            if (artistCountry != null) {
                                countryName = artistCountry.getName();
                            }
                        }
                        textView.setText(countryName);
                    }
                } else {
                    TextView textView2 = (TextView) fragment.findViewCached(R.id.tvcountry);
                    if (textView2 != null) {
                        textView2.setText(fragment.getString(R.string.updating));
                    }
                }
                // tvdes is written only when info, seo and description are all present. Otherwise
                // it keeps its previous text, with no fallback.
                if (artistInfo != null) {
                    Seo seo = artistInfo.getSeo();
                    if (seo != null) {
                        String description = seo.getDescription();
                        if (description != null) {
                            TextView textView3 = (TextView) fragment.findViewCached(R.id.tvdes);
                            if (textView3 != null) {
                                textView3.setText(description);
                            }
                        }
                    }
                }
                // An empty job or null info shows the updating string in tvword.
                if (artistInfo != null && artistInfo.getJob().length() > 0) {
                    TextView textView4 = (TextView) fragment.findViewCached(R.id.tvword);
                    if (textView4 != null) {
                        textView4.setText(artistInfo.getJob());
                    }
                } else {
                    TextView textView5 = (TextView) fragment.findViewCached(R.id.tvword);
                    if (textView5 != null) {
                        textView5.setText(fragment.getString(R.string.updating));
                    }
                }
                return;
            }
            // Any kind other than 0 lands here.
            default: {
                ArtistFragment fragment = this.fragment;
                Pair pair = (Pair) obj;
                // Stays empty unless a non-null Related carries non-null team text. The Content
                // part below reuses it to pick the grid layout.
                String textTeam = "";
                if (pair != null) {
                    Related related = (Related) pair.getSecond();
                    if (related != null) {
                        String team = related.getTextTeam();
                        if (team != null) {
                            textTeam = team;
                        }
                        // Empty team text shows the related_artist string in tvdes and sets
                        // favorite to FALSE. Non-empty text is shown in tvdes itself and sets
                        // favorite to TRUE. For example, a Related whose team text is null or ""
                        // takes the first path.
                        if (textTeam.length() == 0) {
                            TextView textView6 = (TextView) fragment.findViewCached(R.id.tvdes);
                            if (textView6 != null) {
                                textView6.setText(fragment.getString(R.string.related_artist));
                            }
                            ArtistViewModel artistViewModel = fragment.getArtistViewModel();
                            if (artistViewModel != null) {
                                artistViewModel.setFavorite(Boolean.FALSE);
                            }
                        } else {
                            TextView textView7 = (TextView) fragment.findViewCached(R.id.tvdes);
                            if (textView7 != null) {
                                textView7.setText(textTeam);
                            }
                            ArtistViewModel artistViewModel2 = fragment.getArtistViewModel();
                            if (artistViewModel2 != null) {
                                artistViewModel2.setFavorite(Boolean.TRUE);
                            }
                        }
                        // This runs for every non-null Related, whatever its team text, and posts
                        // an ActionRunnable built from the fragment and related to the UI thread.
                        fragment.requireActivity().runOnUiThread(new ActionRunnable(fragment, related));
                    }
                }
                // Content is handled after Related so that textTeam is already settled. A null
                // pair skips this part too.
                if (pair != null) {
                    Content content = (Content) pair.getFirst();
                    if (content != null) {
                        TextView textView8 = (TextView) fragment.findViewCached(R.id.tvDesVodRelated);
                        if (textView8 != null) {
                            textView8.setText(fragment.getString(R.string.performances));
                        }
                        // With empty team text, the grid is a three-column PreviewRibbonAdapter
                        // grid and tvDesVodRelated keeps the performances text. With non-empty
                        // team text, tvDesVodRelated, set just above, is hidden again and a
                        // two-column ArtistThumbAdapter grid is used.
                        if (textTeam.length() == 0) {
                            ArtistContentClickAction artistContentClickAction = new ArtistContentClickAction(fragment);
                            AppPreferences appPreferences = fragment.preferenceStorage;
                            // preferenceStorage must be set before this data arrives. Otherwise
                            // the Kotlin helper throws UninitializedPropertyAccessException, and
                            // the throw after it is never reached.
                            if (appPreferences == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                                throw null;
                            }
                            PreviewRibbonAdapter previewRibbonAdapter = new PreviewRibbonAdapter(artistContentClickAction, appPreferences);
                            RecyclerView recyclerView = (RecyclerView) fragment.findViewCached(R.id.rv_vod_related);
                            if (recyclerView != null) {
                                Context context = fragment.getContext();
                                // Three spans; orientation 1 is RecyclerView.VERTICAL, and the
                                // layout is not reversed.
                                recyclerView.setLayoutManager(new GridLayoutManager(context, 3, 1, false));
                            }
                            List<DetailsItem> items = content.getItems();
                            ArrayList list = null;
                            // Only an ArrayList reaches replaceItems. Any other list type, or
                            // null, leaves the grid without this new adapter.
                            if (items instanceof ArrayList) {
                                list = (ArrayList) items;
                            }
                            if (list != null) {
                                // Items are loaded before the adapter is attached, so the grid's
                                // first layout already has them.
                                previewRibbonAdapter.replaceItems(list);
                                RecyclerView recyclerView2 = (RecyclerView) fragment.findViewCached(R.id.rv_vod_related);
                                if (recyclerView2 != null) {
                                    recyclerView2.setAdapter(previewRibbonAdapter);
                                }
                            }
                        } else {
                            TextView textView9 = (TextView) fragment.findViewCached(R.id.tvDesVodRelated);
                            if (textView9 != null) {
                                ViewAnimationUtils.hide(textView9);
                            }
                            RelatedItemClickAction relatedItemClickAction = new RelatedItemClickAction(fragment);
                            AppPreferences appPreferences2 = fragment.preferenceStorage;
                            if (appPreferences2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                                throw null;
                            }
                            ArtistThumbAdapter artistThumbAdapter = new ArtistThumbAdapter(relatedItemClickAction, appPreferences2);
                            RecyclerView recyclerView3 = (RecyclerView) fragment.findViewCached(R.id.rv_vod_related);
                            if (recyclerView3 != null) {
                                Context context2 = fragment.getContext();
                                // Two vertical, non-reversed spans for the thumbnail grid.
                                recyclerView3.setLayoutManager(new GridLayoutManager(context2, 2, 1, false));
                            }
                            ArrayList<DetailsItem> items = (ArrayList) content.getItems();
                            // The adapter's list is cleared and refilled from items, then
                            // notified. The adapter is attached afterwards, so it renders the new
                            // contents.
                            artistThumbAdapter.getItems().clear();
                            artistThumbAdapter.getItems().addAll(CollectionsKt.toList(items));
                            artistThumbAdapter.notifyDataSetChanged();
                            RecyclerView recyclerView4 = (RecyclerView) fragment.findViewCached(R.id.rv_vod_related);
                            if (recyclerView4 != null) {
                                recyclerView4.setAdapter(artistThumbAdapter);
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    /**
     * kind is fixed for the life of the instance.
     */
    public ArtistDataObserver(ArtistFragment artistFragment, int kind) {
        this.kind = kind;
        this.fragment = artistFragment;
    }
}
