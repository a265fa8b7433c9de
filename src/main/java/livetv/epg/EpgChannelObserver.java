/*
 * Observes two streams for LiveTvEpgHorizontalFragment, with the branch chosen by type. Type 0
 * takes an EpgData and converts its start time to a day in GMT+7. If that day differs from the one
 * selected in the view model's submenu, it moves the day tab adapter and the vpEpg pager to the
 * matching entry of the fragment's dates, or to position 3 when no entry matches. Any other type
 * takes a LiveTVChannel and loads its dark logo into im_channel with Glide. The dates list must be
 * set before an EPG update arrives.
 */
package livetv.epg;

import android.widget.ImageView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import kotlin.collections.CollectionsKt;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.LiveTVChannel;
import dorvivio.phim.tv.shared.models.live.epg.DayModel;
import dorvivio.phim.tv.shared.models.live.epg.EpgData;
import dorvivio.phim.tv.shared.models.ribbon.details.Images;
import dorvivio.phim.tv.ui.livetv.LiveTvViewModel;

public final class EpgChannelObserver implements Observer<Object> {
    /**
     * 0 selects the EPG day branch; any other value selects the channel logo branch.
     */
    public final int type;
    public final LiveTvEpgHorizontalFragment fragment;

    public EpgChannelObserver(LiveTvEpgHorizontalFragment liveTvEpgHorizontalFragment, int i) {
        this.type = i;
        this.fragment = liveTvEpgHorizontalFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Object match;
        switch (this.type) {
            case 0:
                LiveTvEpgHorizontalFragment epgFragment = this.fragment;
                EpgData it = (EpgData) obj;
                int epgDefaultIndex = LiveTvEpgHorizontalFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(epgFragment, "this$0");
                if (it != null) {
                    // dates must be set before an EPG update arrives, or an
                    // UninitializedPropertyAccessException is thrown.
                    List<DayModel> list = epgFragment.dates;
                    if (list == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dates");
                        throw null;
                    }
                    LiveTvViewModel liveTvViewModel = epgFragment.viewModel;
                    LiveData liveDataSubmenu;
                    Integer value;
                    // The selected day index falls back to 0 when the view model, its submenu
                    // LiveData or that LiveData's value is null.
                    Integer num = (liveTvViewModel == null || (liveDataSubmenu = liveTvViewModel.selectedSubmenuLiveData) == null || (value = (Integer) liveDataSubmenu.getValue()) == null) ? 0 : value;
                    // An index at or past the end of dates makes get throw
                    // IndexOutOfBoundsException.
                    String date = list.get(num.intValue()).getDate();
                    long timeStart = it.getTimeStart();
                    Calendar calendar = Calendar.getInstance();
                    // A fixed GMT+7 zone means the programme's day does not depend on the device's
                    // zone: a start at 18:00 UTC already counts as the next day here.
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+7"));
                    // timeStart is read as seconds and scaled to milliseconds, so 90 becomes
                    // 90,000 ms.
                    calendar.setTime(new Date(timeStart * 1000));
                    String formattedDate = epgFragment.formatDate(calendar);
                    // The comparison is plain string equality, so formatDate must produce the same
                    // text that DayModel.getDate holds. When the programme is already on the
                    // selected day, nothing changes.
                    if (!Intrinsics.areEqual(formattedDate, date)) {
                        List<DayModel> list2 = epgFragment.dates;
                        if (list2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dates");
                            throw null;
                        }
                        // Linear search for the first day whose date equals the programme's date;
                        // match stays null when none does.
                        Iterator<DayModel> iterator = list2.iterator();
                        while (true) {
                            if (!iterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = iterator.next();
                            if (Intrinsics.areEqual(((DayModel) match).getDate(), formattedDate)) {
                                break;
                            }
                        }
                        DayModel dayModel = (DayModel) match;
                        // With no match, dayModel is null and indexOf returns -1, unless dates
                        // itself holds a null entry.
                        int indexOf = CollectionsKt.indexOf(list2, dayModel);
                        // With no matching day, the fixed position 3 is selected in both the day
                        // adapter and the pager.
                        if (indexOf == -1) {
                            DayTabAdapter dayTabAdapter = epgFragment.dayTabAdapter;
                            if (dayTabAdapter != null) {
                                // notifyDataSetChanged follows so the rows are rebound with the
                                // new selectedPosition.
                                dayTabAdapter.selectedPosition = 3;
                            }
                            if (dayTabAdapter != null) {
                                dayTabAdapter.notifyDataSetChanged();
                            }
                            // When the vpEpg lookup gives null, only the day adapter is updated.
                            ViewPager2 vpEpg = (ViewPager2) epgFragment.findCachedView(R.id.vpEpg);
                            if (vpEpg != null) {
                                // false jumps to the page without smooth scrolling.
                                vpEpg.setCurrentItem(3, false);
                                return;
                            }
                            return;
                        }
                        DayTabAdapter currentAdapter = epgFragment.dayTabAdapter;
                        if (currentAdapter != null) {
                            currentAdapter.selectedPosition = indexOf;
                        }
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                        ViewPager2 vpEpg2 = (ViewPager2) epgFragment.findCachedView(R.id.vpEpg);
                        if (vpEpg2 != null) {
                            vpEpg2.setCurrentItem(indexOf, false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                LiveTvEpgHorizontalFragment channelFragment = this.fragment;
                LiveTVChannel channel = (LiveTVChannel) obj;
                int channelDefaultIndex = LiveTvEpgHorizontalFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(channelFragment, "this$0");
                if (channel != null) {
                    // Nothing is loaded when the channel, its images or the dark logo URL is null,
                    // so im_channel keeps what it showed before.
                    Images images = channel.getImages();
                    if (images != null) {
                        String livetvLogoDark11 = images.getLivetvLogoDark11();
                        // Glide shows ic_empty_h until the logo loads, and
                        // DiskCacheStrategy.AUTOMATIC lets Glide choose what to keep in its disk
                        // cache.
                        if (livetvLogoDark11 != null) {
                            ((RequestBuilder) ((RequestBuilder) Glide.with(channelFragment.requireContext()).load(livetvLogoDark11)
                                    .placeholder(R.drawable.ic_empty_h)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into((ImageView) channelFragment.findCachedView(R.id.im_channel));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
