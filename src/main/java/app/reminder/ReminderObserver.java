/*
 * Reacts to loaded reminder data for the live reminder suggestion screen; results in any other
 * state are ignored. Kind 0 fills the ribbon adapter with the loaded items. Any other kind builds
 * an HTML greeting that names the reserved titles and when they air, then shows the rent-list
 * button only for more than one reminder.
 */
package app.reminder;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.Observer;

import app.billing3.PopupFormatter;
import app.prefs.AppPreferences;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.const_.LoadState;
import dorvivio.phim.tv.shared.models.Resource;
import dorvivio.phim.tv.shared.models.tvod.TvodRemind;
import dorvivio.phim.tv.tvod.reminder.TvodLiveSuggestReminderFragment;

import app.ribbon.ContentRibbonAdapter;

public final class ReminderObserver implements Observer {
  public final int kind;
  public final TvodLiveSuggestReminderFragment fragment;

  public ReminderObserver(TvodLiveSuggestReminderFragment fragment, int kind) {
    this.kind = kind;
    this.fragment = fragment;
  }
  @Override
  public final void onChanged(Object obj) {
    switch(kind) {
      case 0: {
        TvodLiveSuggestReminderFragment fragment = this.fragment;
        Resource resource = (Resource) obj;
        int defaultIndex = TvodLiveSuggestReminderFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // The data is cast unchecked to a List and replaces the adapter's items.
        if (resource.getState() == LoadState.LOADED) fragment.getRibbonAdapter().setItems((List) resource.getData(), null);
        break;
      }
      default: {
        TvodLiveSuggestReminderFragment fragment = this.fragment;
        Resource resource = (Resource) obj;
        int defaultIndex = TvodLiveSuggestReminderFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        if (resource.getState() == LoadState.LOADED) {
            TextView tvMsg = (AppCompatTextView) fragment.requireView().findViewById(R.id.tv_msg);
            if (tvMsg != null) {
                List<TvodRemind> reminds = (List<TvodRemind>)resource.getData();
                Intrinsics.checkNotNullParameter(reminds, "reminds");
                CharSequence text;
                if (!reminds.isEmpty()) {
                    AppPreferences appPreferences = fragment.getPageTracker();
                    if (appPreferences == null) {
                        // A null preference store throws UninitializedPropertyAccessException
                        // naming "preferenceStorage".
                        Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                        throw null;
                    }
                    String displayName = appPreferences.getUserName();
                    String hello;
                    // A null or empty user name falls back to a generic greeting word.
                    if (displayName == null || displayName.length() == 0) {
                        hello = "bạn";
                    } else {
                        AppPreferences appPreferences2 = fragment.getPageTracker();
                        if (appPreferences2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceStorage");
                            throw null;
                        }
                        hello = appPreferences2.getUserName();
                    }
                    
                    // At most three titles are joined with commas, then "..." is appended, e.g.
                    // five reminders give "A,B,C,...".
                    String _titles = CollectionsKt.joinToString(reminds, ",", "", "", 3, "...", ReminderTitleFormatter.INSTANCE);
                    
                    String apiName = null;
                    // A single reminder gets a phrase with the time left until its event; several
                    // reminders share a fixed phrase.
                    if(reminds.size() == 1) {
                      TvodRemind tvodRemind = reminds.get(0);
                      PopupFormatter formatter = PopupFormatter.INSTANCE;
                      apiName = Intrinsics.stringPlus("sẽ phát sóng trong ", formatter.formatRemaining(tvodRemind.getEventTime(), null));
                    }
                    
                    String string = reminds.size() == 1 ? apiName : "sắp phát sóng";
                    
                    String str = "<b>Chào "+hello+"</b>,<br>Nội dung đã đặt trước <font color='#FFFFFF'><b><b>"+_titles+"</b></b></font> "+string+". Trong thời gian chờ đợi hãy khám phá những nội dung hấp dẫn khác.";
                    
                    // API 24 and later use the flags overload; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
                        Intrinsics.checkNotNullExpressionValue(text, "fromHtml(\n      text,\n  …M_HTML_MODE_COMPACT\n    )");
                    } else {
                        text = Html.fromHtml(str);
                        Intrinsics.checkNotNullExpressionValue(text, "fromHtml(text)");
                    }
                }
                else {
                  // An empty list clears the message.
                  text = "";
                }
                tvMsg.setText(text);
            }
            // The button shows only for two or more reminders; zero or one hides it.
            if (((List) resource.getData()).size() > 1) {
                Button button = (AppCompatButton) fragment.requireView().findViewById(R.id.btn_rent_list);
                if (button != null) {
                    button.setVisibility(View.VISIBLE);
                }
            } else {
                Button button = (AppCompatButton) fragment.requireView().findViewById(R.id.btn_rent_list);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }
        }
        break;
      }
    }
  }
}
