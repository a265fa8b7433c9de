/*
 * Observes Resource updates for the multi-reminder fragment, and action chooses which list it
 * serves. For the rented list it rewrites the greeting text to match the load state. It shows the
 * list and both hints only when loading succeeded. For the live-event list it only feeds loaded
 * data into the adapter. Both branches reach views through requireView, so updates must arrive
 * while the fragment's view exists.
 */
package app.reminder;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.ribbon.ContentRibbonAdapter;
import java.util.List;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.const_.LoadState;
import dorvivio.phim.tv.shared.models.Resource;
import dorvivio.phim.tv.tvod.reminder.TvodLiveMultiReminderFragment;

public final class ReminderResourceObserver implements Observer {

    // 0 observes the rented list, any other value the live event list
    public final int action;
    public final TvodLiveMultiReminderFragment fragment;

    public ReminderResourceObserver(TvodLiveMultiReminderFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        switch (action) {
            case 0: {
                TvodLiveMultiReminderFragment fragment = this.fragment;
                Resource res = (Resource) it;
                int stable;
                stable = TvodLiveMultiReminderFragment.$stable;
                // Throws a NullPointerException naming this$0 if the observer holds a null
                // fragment.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");

                String msg;
                // Unlike the later lookups this one is not null-checked, so the layout must
                // contain tv_msg or setText fails.
                TextView tvMsg = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_msg);

                // Any state other than LOADED counts as having no rentals and selects the second
                // message.
                boolean bookmarkExisted = res.getState() == LoadState.LOADED;

                String userName = fragment.getPreferenceStorage().getUserName();
                // Bold greeting with a line break; a null or empty stored name falls back to the
                // generic word, so a stored name N gives "<b>Chào N</b>,<br>".
                String rawUserNameOrEndPointFallback = "<b>Chào" + " " + ((userName == null
                        || userName.isEmpty()) ? "bạn" : fragment.getPreferenceStorage().getUserName()) + "</b>,<br>";
                String htmlString;

                // The two branches differ only in the message appended after the greeting.
                if (bookmarkExisted) {
                    msg = "Nội dung thuê hiện có";
                    htmlString = rawUserNameOrEndPointFallback + msg + "</br>";
                } else {
                    msg = "Bạn đang có nội dung đặt trước đang và sắp phát sóng";
                    htmlString = rawUserNameOrEndPointFallback + msg + "</br>";
                }

                Spanned htmlForm;
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT needs API 24 (N); older
                // devices use the single-argument overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    htmlForm = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_COMPACT);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(htmlForm, "fromHtml(\n      text,\n  \u2026M_HTML_MODE_COMPACT\n    )");
                } else {
                    htmlForm = Html.fromHtml(htmlString);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(htmlForm, "fromHtml(text)");
                }

                tvMsg.setText(htmlForm);

                // The state is switched on again for visibility: LOADED shows the rent list and
                // both hints, and every other state hides all three.
                switch (res.getState()) {
                    case LOADED: {
                        ContentRibbonAdapter adapter = fragment.getRentListAdapter();
                        // Replaces the adapter's items with the loaded data, which must be a List
                        // because the cast is unchecked.
                        adapter.setItems((List) res.getData(), null);

                        RecyclerView rvRentList = (RecyclerView) fragment.requireView().findViewById(R.id.rv_rent_list);
                        // These lookups are null-checked, so a layout missing any of the three
                        // views is tolerated.
                        if (rvRentList != null) {
                            rvRentList.setVisibility(View.VISIBLE);
                        }
                        TextView tvRentListHint = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_rent_list_hint);
                        if (tvRentListHint != null) {
                            tvRentListHint.setVisibility(View.VISIBLE);
                        }
                        TextView tvLiveEventHint = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_live_event_hint);
                        if (tvLiveEventHint != null) {
                            tvLiveEventHint.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    // Hides with GONE, so the hidden views take no space and the greeting stays
                    // visible.
                    default: {
                        RecyclerView rvRentList = (RecyclerView) fragment.requireView().findViewById(R.id.rv_rent_list);
                        if (rvRentList != null) {
                            rvRentList.setVisibility(View.GONE);
                        }
                        TextView tvRentListHint = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_rent_list_hint);
                        if (tvRentListHint != null) {
                            tvRentListHint.setVisibility(View.GONE);
                        }
                        TextView tvLiveEventHint = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_live_event_hint);
                        if (tvLiveEventHint != null) {
                            tvLiveEventHint.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
            default: {
                TvodLiveMultiReminderFragment fragment = this.fragment;
                Resource res = (Resource) it;
                int stable;
                stable = TvodLiveMultiReminderFragment.$stable;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Updates in any other state are ignored, so the live-event adapter keeps the last
                // loaded items.
                if (res.getState() == LoadState.LOADED) {
                    fragment.getLiveEventAdapter().setItems((List) res.getData(), null);
                }
                return;
            }
        }
    }
}
