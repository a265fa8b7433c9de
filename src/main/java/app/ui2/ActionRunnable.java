/*
 * A Runnable that carries three untyped objects and a kind code set by its constructor, and on run
 * switches on that code to one of three UI jobs. Kind 6 shares a game's URL and title from a web
 * fragment. Kind 7 sizes the tabs of an episode tab layout once it has a width. Kind 8, handled by
 * the default branch, binds a profile into its list row and sizes the row's badges. Each
 * constructor stores its arguments in first, second and third in a fixed order that run casts
 * back, so the kind and the argument types must match.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.tabs.TabLayout;

import androidx.core.content.ContextCompat;

import app.bytes.NavigationUtils;
import app.shortvideo.EpisodeBottomSheet;
import app.util2.AppUtilsKt;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import app.multiprofile.callbacks.ProfileAdapter;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.configs.GameRsp;
import dorvivio.phim.tv.shared.models.configs.Payload;
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile;
import dorvivio.phim.tv.ui.more.MoreWebviewFragment;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run; only 6 and 7 have their own cases, so 8 and any other value reach
     * the profile branch.
     */
    public final int kind;

    /**
     * Kind 7 takes the tab layout to size, the list whose size picks the tab mode and widths, and
     * the sheet that owns the episode-range tabs.
     */
    public ActionRunnable(TabLayout tabLayout, List items, EpisodeBottomSheet sheet) {
        this.kind = 7;
        this.first = tabLayout;
        this.second = items;
        this.third = sheet;
    }

    /**
     * Kind 8 takes the profile to show, the row holder whose views are filled, and the adapter
     * whose lifecycle owner gates image loads.
     */
    public ActionRunnable(UserProfile profile, ProfileAdapter.ProfileViewHolder holder, ProfileAdapter adapter) {
        this.kind = 8;
        this.first = profile;
        this.second = holder;
        this.third = adapter;
    }

    /**
     * Kind 6 takes the fragment whose isSharing flag gates the share, the response carrying the
     * payload, and the intent passed on to shareText.
     */
    public ActionRunnable(MoreWebviewFragment fragment, GameRsp gameRsp, Intent chooserIntent) {
        this.kind = 6;
        this.first = fragment;
        this.second = gameRsp;
        this.third = chooserIntent;
    }

    @Override
    public final void run() {
        int kindValue = this.kind;
        int one = 1;
        int zero = 0;
        // In the profile branch this holds the drawn bitmap, then Unit once an image path has been
        // taken; null means fall back to the plain drawable resource.
        Object done = null;
        switch(kindValue) {
            case 6:
                MoreWebviewFragment fragment = (MoreWebviewFragment) this.first;
                String share_url;
                GameRsp gameRsp = (GameRsp) this.second;
                Intent chooserIntent = (Intent)this.third;
                // Only one share at a time: the flag is set before any other work, so a second run
                // on the same fragment while it stays true does nothing.
                if(fragment.isSharing == false) {
                    fragment.isSharing = true;

                    Payload payload = gameRsp.getPayload();
                    if(payload != null) {
                        share_url = payload.getUrl();
                    } else {
                        share_url = null;
                    }

                    Log.d("JDoe", Intrinsics.stringPlus("share_url: ", share_url));
                    String url;
                    // The URL is read again from the payload, and a missing payload or URL becomes
                    // an empty string, so url passed to shareText is never null.
                    payload = gameRsp.getPayload();
                    if(payload != null && (share_url = payload.getUrl()) != null) {
                        url = share_url;
                    } else {
                        url = "";
                    }

                    Object title;
                    // The title follows the same rule: the payload's title, or an empty string
                    // when the payload or its title is null.
                    label85: {
                        payload = gameRsp.getPayload();
                        if(payload != null) {
                            title = payload.getTitle();
                            if(title != null) {
                                title = (String)title;
                                break label85;
                            }
                        }

                        title = "";
                    }

                    AppUtilsKt.shareText(fragment, 300, chooserIntent, url, (String)title);
                }
                return;

            case 7:
                TabLayout tabLayout = (TabLayout)this.first;

                List items = (List) this.second;
                EpisodeBottomSheet sheet = (EpisodeBottomSheet)this.third;

                int noValue = EpisodeBottomSheet.NO_VALUE;
                int width;
                // A width of 0 means the layout hasn't been measured yet, and then nothing is
                // changed.
                if((width = tabLayout.getWidth()) > 0) {
                    Context context = tabLayout.getContext();
                    float minWidth = NavigationUtils.dpToPx(80.0F, context);
                    // Fixed mode (1) is used when there are under five items and a third of the
                    // width exceeds 80dp; otherwise scrollable mode (0). For example, 1080 px at 3
                    // px per dp gives 360 px against 240 px, so four items get fixed tabs.
                    if(items.size() < 5 && width / 3 > minWidth) {
                        // The mode is applied to the sheet's episode-range tab layout, looked up
                        // through its view cache, which can return null.
                        TabLayout rangeLayout = (TabLayout)sheet.findCachedViewById(R.id.tlEpisodeRange);
                        if(rangeLayout != null) {
                            rangeLayout.setTabMode(1);
                        }
                    } else {
                        TabLayout rangeLayout = (TabLayout)sheet.findCachedViewById(R.id.tlEpisodeRange);
                        if(rangeLayout != null) {
                            rangeLayout.setTabMode(0);
                        }
                    }

                    // This is how many tabs the width is split across: the item count when it is
                    // under five, otherwise 3.6, or 4.6 when the sheet has seasons, so a fraction
                    // of one more tab fits on screen.
                    float visibleTabs = 1.0F;
                    if(items.size() < 5) {
                        visibleTabs = (float)items.size() * 1.0F;
                    } else if(sheet.getSeasons().isEmpty()) {
                        visibleTabs = 3.6F;
                    } else {
                        visibleTabs = 4.6F;
                    }

                    int tabCount = tabLayout.getTabCount();

                    for(int i = 0; i < tabCount; ++i) {
                        TabLayout.Tab tab = tabLayout.getTabAt(i);
                        LinearLayout layout;
                        if(tab == null) {
                            layout = null;
                        } else {
                            layout = tab.view;
                        }

                        if(layout != null) {
                            // Each tab gets at least width divided by visibleTabs, and never less
                            // than 80dp. For example, 1000 px with 4.6 gives 217 px per tab, while
                            // 3 items give 333 px each.
                            layout.setMinimumWidth(Math.max((int)((float)width / visibleTabs), (int)minWidth));
                        }

                        // The same pass also removes each tab view's default padding.
                        TabLayout.Tab paddedTab = tabLayout.getTabAt(i);
                        if(paddedTab != null) {
                            LinearLayout tabView = paddedTab.view;
                            if (tabView != null) {
                                tabView.setPadding(0,0,0,0);
                            }
                        }
                    }
                }
                return;

            default:
                UserProfile profile = (UserProfile) this.first;
                RecyclerView.ViewHolder holder = (ProfileAdapter.ProfileViewHolder)this.second;
                ProfileAdapter adapter = (ProfileAdapter)this.third;
                int viewType = ProfileAdapter.viewType;
                // A placeholder row whose type is profile_waiting_add shows the add icon and the
                // add-user label instead of a real profile.
                if(Intrinsics.areEqual(profile.getProfileType(), "profile_waiting_add")) {
                    ImageView view = (AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar);
                    if(view != null) {
                        // Bitmap.createBitmap throws when the avatar has no size yet, such as
                        // before layout; the catch turns that into null, so the plain resource
                        // below is used.
                        try {
                            Context context = view.getContext();
                            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_oval_add);
                            if (drawable != null) {
                                // draw the "add" drawable into a bitmap sized like the avatar view
                                Bitmap bitmap1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap1);
                                // The bounds match the bitmap, so the drawable is scaled to fill
                                // the whole avatar.
                                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                drawable.draw(canvas);
                                done = bitmap1;
                            } else
                                done = null;
                        } catch (Exception exception) {
                            done = null;
                        }
                    } else
                        done = null;
                    if(done != null) {
                        // Glide loads only while the adapter's lifecycle owner isn't destroyed,
                        // but done becomes Unit either way, so a destroyed owner gets neither the
                        // bitmap nor the fallback.
                        if(adapter.getLifecycleOwner().getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                            RequestBuilder builder = Glide.with(holder.itemView).load((Bitmap) done);
                            builder.into((AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar));
                        }
                        done = Unit.INSTANCE;
                    }
                    // This is the fallback when no bitmap could be drawn: the add drawable is set
                    // directly on the avatar view.
                    if(done == null) {
                        view = (AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar);
                        if(view != null) {
                            view.setImageResource(R.drawable.ic_oval_add);
                        }
                    }

                    TextView nameView = (AppCompatTextView)holder.itemView.findViewById(R.id.tvName);
                    if(nameView != null) {
                        nameView.setText(R.string.multi_profile_add_user);
                    }
                } else {
                    TextView nameView = (AppCompatTextView)holder.itemView.findViewById(R.id.tvName);
                    if(nameView != null) {
                        nameView.setText(profile.getName());
                    }

                    // For real profiles, run returns here when the owner is destroyed, which skips
                    // the avatar load and all badge sizing below.
                    if(adapter.getLifecycleOwner().getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }

                    // The avatar URL loads with a default-avatar placeholder and is cropped to a
                    // circle.
                    RequestBuilder builder = Glide.with(holder.itemView).load(profile.getAvatarUrl());
                    builder = (RequestBuilder) builder.placeholder(R.drawable.ic_avatar_default_coment);
                    builder = (RequestBuilder) builder.circleCrop();

                    builder.into((AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar));
                }

                // The badge size comes from the avatar's measured width, or from its layout width
                // before measurement. MATCH_PARENT and WRAP_CONTENT are negative, so in those
                // cases no badge is sized.
                noValue = ((AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar)).getWidth();
                if(noValue < 1) {
                    noValue = ((AppCompatImageView)holder.itemView.findViewById(R.id.ivAvatar)).getLayoutParams().width;
                }
                if(noValue >= 1) {
                    // Badges take 18/80 of the avatar width. An 80 px avatar gives an 18 px kid
                    // badge with 3 px padding on its icon, and a 200 px avatar gives 45 px with 7
                    // px padding.
                    int size = noValue * 18 / 80;
                    FrameLayout layout2 = (CardView)holder.itemView.findViewById(R.id.ivKid);
                    if(layout2 != null) {
                        ViewGroup.LayoutParams layoutParams2 = layout2.getLayoutParams();
                        if(layoutParams2 != null) {
                            layoutParams2.width = size;
                            layoutParams2.height = size;
                        }
                    }

                    CardView view2 = (CardView)holder.itemView.findViewById(R.id.ivKid);
                    if(view2 != null) {
                        // A corner radius of half the size turns the square card into a circle.
                        view2.setRadius((float)size / 2.0F);
                    }

                    View view3 = (AppCompatImageView)holder.itemView.findViewById(R.id.iconKid);
                    if(view3 != null) {
                        noValue = size / 6;
                        view3.setPadding(noValue, noValue, noValue, noValue);
                    }

                    // The row counts as selected when the owner-background view is visible.
                    boolean selected = false;
                    View view4 = holder.itemView.findViewById(R.id.vOwnerBg);
                    if(view4 != null) {
                        if(view4.getVisibility() == View.VISIBLE) {
                            noValue = 1;
                        } else {
                            noValue = 0;
                        }

                        if(noValue == 1) {
                            selected = true;
                        }
                    }

                    if(selected) {
                        view4 = holder.itemView.findViewById(R.id.vOwnerBg);
                        if(view4 != null) {
                            String name = profile.getName();
                            int emptyName;
                            // An empty name falls back to the fixed text "profile selected" for
                            // the content description.
                            if(name.length() != 0) {
                                emptyName = 0;
                            } else {
                                emptyName = one;
                            }

                            String description;
                            if(emptyName != 0) {
                                description = "profile selected";
                            } else {
                                description = name;
                            }

                            view4.setContentDescription(description);
                        }

                        FrameLayout layout = (CardView)holder.itemView.findViewById(R.id.ivKid);
                        if(layout != null) {
                            Context context = holder.itemView.getContext();
                            // On selected rows the kid badge is lifted up by 2dp.
                            layout.setTranslationY(NavigationUtils.dpToPx(2.0F, context) * -1);
                        }
                    }

                    view2 = (CardView)holder.itemView.findViewById(R.id.ivKid);
                    if(view2 != null) {
                        int visibility;
                        // The kid badge is VISIBLE (0) only for kid profiles and GONE otherwise.
                        if(profile.isKid()) {
                            visibility = zero;
                        } else {
                            visibility = View.GONE;
                        }

                        view2.setVisibility(visibility);
                    }

                    // The edit icon gets the same square size as the kid badge.
                    ImageView view5 = (AppCompatImageView)holder.itemView.findViewById(R.id.ivEditProfile);
                    if(view5 != null) {
                        ViewGroup.LayoutParams layoutParams3 = view5.getLayoutParams();
                        if(layoutParams3 != null) {
                            layoutParams3.width = size;
                            layoutParams3.height = size;
                        }
                    }

                }
                return;
        }
    }

    /**
     * These hold the constructor arguments in order. Their types depend on kind, and run casts
     * them without checks, so a mismatch throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
}
