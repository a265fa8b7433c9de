/*
 * One Runnable type carries three unrelated deferred jobs, and the constructor used decides which:
 * it fixes kind and fills the four untyped slots, and run() casts them back to the matching types.
 * For an EventScheduler, it submits a TaskDispatcher over the batch source to the request queue,
 * then either wraps the event in a CallbackBinding when no network is connected or dispatches it
 * at once, and runs the completion callback in a finally block. For a LogBuffer, it appends one
 * LogRecord under the buffer's lock and flushes on the thirtieth entry. For a ProfileAdapter, it
 * sizes and shows the views of one profile list item.
 */
package app.transport;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import df.LogRecord;

import e7.PersistedEvent;

import app.dispatch3.TaskDispatcher;


import app.activityresult.CallbackBinding;

import ja.Preconditions2;

import java.util.Objects;

import l7.EventBatchSource;

import m7.RequestException;
import m7.RequestQueue;

import ma.StackTraces;

import app.bytes.NavigationUtils;

import app.multiprofile.callbacks.ProfileAdapter;

import kotlin.jvm.internal.Intrinsics;

import dorvivio.phim.tv.R;
import dorvivio.phim.tv.shared.models.multi_profile.UserProfile;

import xe.LogBuffer;
import xe.LogLevels;

import app.ui2.ActionRunnable;

import ye.LogMessage;

import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class DispatchRunnable implements Runnable {
    // 0 uploads a persisted event, 1 appends a log record, 2 lays out a profile item
    public final int kind;
    /**
     * The object run() acts on: an EventScheduler, a LogBuffer or a ProfileAdapter, matching kind.
     */
    public final Object owner;
    /**
     * The persisted event, the log message or the view holder, matching kind.
     */
    public final Object subject;
    /**
     * The attempt count, the log level or the adapter position, matching kind.
     */
    public final int number;
    /**
     * The completion Runnable, the Throwable to record, or the UserProfile being bound, matching
     * kind.
     */
    public final Object extra;

    @Override
    public final void run() {
        // Any kind other than 0 or 1 takes the profile branch; the constructors only ever set 0, 1
        // or 2.
        switch (kind) {
            case 0: {
                EventScheduler eventScheduler = (EventScheduler) owner;
                PersistedEvent persistedEvent = (PersistedEvent) subject;
                int attempt = number;
                Runnable runnable = (Runnable) extra;
                // This check sits outside the try, so if it fails the finally block is never
                // reached and the callback does not run.
                Objects.requireNonNull(eventScheduler);
                try {
                    RequestQueue requestQueue = eventScheduler.requestQueue;
                    EventBatchSource eventBatchSource = eventScheduler.eventBatchSource;
                    Objects.requireNonNull(eventBatchSource);
                    // The TaskDispatcher is queued before connectivity is checked, so it is
                    // submitted whichever path the event then takes.
                    requestQueue.execute(new TaskDispatcher(eventBatchSource));
                    // The "connectivity" system service is the ConnectivityManager; a null active
                    // network is treated the same as a disconnected one.
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) eventScheduler.context.getSystemService("connectivity"))
                            .getActiveNetworkInfo();
                    boolean offline = true;
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        offline = false;
                    }
                    // When offline, the event and its attempt number are queued inside a
                    // CallbackBinding instead of being dispatched now.
                    if (offline) {
                        eventScheduler.requestQueue.execute(new CallbackBinding(eventScheduler, persistedEvent, attempt));
                    } else {
                        eventScheduler.dispatch(persistedEvent, attempt);
                    }
                } catch (RequestException exception) {
                    // A RequestException raised inside the try passes the event to the retry
                    // policy with the attempt count raised by one, so attempt 2 is retried as
                    // attempt 3.
                    eventScheduler.retryPolicy.retry(persistedEvent, attempt + 1);
                } finally {
                    // The caller's runnable runs whether the upload path finished, was handed to
                    // retry, or threw something else.
                    runnable.run();
                }
                return;
            }
            case 1: {
                LogBuffer logBuffer = (LogBuffer) owner;
                int level = number;
                String message = (String) subject;
                Throwable throwable = (Throwable) extra;
                Intrinsics.checkNotNullParameter(logBuffer, "this$0");
                Intrinsics.checkNotNullParameter(message, "$message");
                // Serializes this append and the counter update with any other code that locks
                // logBuffer.lock.
                synchronized (logBuffer.lock) {
                    try {
                        // Empty or whitespace-only messages are dropped and are not counted.
                        if (!StringsKt.isBlank(message)) {
                            // A level number missing from LogLevels.names is recorded under the
                            // name "verbose".
                            String levelName = LogLevels.names.get(Integer.valueOf(level));
                            if (levelName == null) {
                                levelName = "verbose";
                            }
                            logBuffer.entries.add(new LogRecord(levelName, Preconditions2.timestamp(),
                                    new LogMessage(message, StackTraces.stackTraceOf(throwable), 2)));
                            // The counter is pre-incremented and compared with exactly 30, so the
                            // thirtieth accepted message triggers flush. Whether count is then
                            // reset is up to LogBuffer, because nothing here resets it.
                            if (++logBuffer.count == 30) {
                                logBuffer.flush();
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                return;
            }
            default: {
                ProfileAdapter profileAdapter = (ProfileAdapter) owner;
                ProfileAdapter.ViewHolder viewHolder = (ProfileAdapter.ViewHolder) subject;
                int position = number;
                UserProfile userProfile = (UserProfile) extra;
                int viewType = ProfileAdapter.ViewHolder.viewType;
                Intrinsics.checkNotNullParameter(profileAdapter, "this$0");
                Intrinsics.checkNotNullParameter(viewHolder, "this$1");
                Intrinsics.checkNotNullParameter(userProfile, "$model");
                int selectedIndex = profileAdapter.selectedIndex;
                // Sizing runs only when selectedIndex and columnCount are both positive and the
                // add button is hidden; otherwise the item keeps the sizes it was inflated with.
                if (selectedIndex > 0) {
                    int columnCount = profileAdapter.columnCount;
                    if (columnCount > 0 && !profileAdapter.showAddButton) {
                        // Half of columnCount becomes the item width, and a third of selectedIndex
                        // becomes the cap on item height.
                        int itemWidth = columnCount / 2;
                        int maxItemHeight = selectedIndex / 3;
                        Context context = viewHolder.itemView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
                        float spacing = NavigationUtils.dpToPixels(5.0f, context);
                        Context context2 = viewHolder.itemView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context2, "itemView.context");
                        float minAvatarSize = NavigationUtils.dpToPixels(40.0f, context2);
                        // The avatar side is the smaller of width and height cap, minus the
                        // clContainer height, but never below 40dp. For example, columnCount 600
                        // and selectedIndex 900 give 300 and 300; with a 100px container that
                        // leaves 200px, provided 40dp is less than that.
                        int avatarSize = (int) Math.max((float) Math.min(itemWidth, maxItemHeight)
                                - ((ConstraintLayout) viewHolder.itemView.findViewById(R.id.clContainer)).getHeight(), minAvatarSize);
                        Context context3 = viewHolder.itemView.getContext();
                        Intrinsics.checkNotNullExpressionValue(context3, "itemView.context");
                        // The avatar side is then capped at 200dp.
                        int min = Math.min(avatarSize, (int) NavigationUtils.dpToPixels(200.0f, context3));
                        // The height the item needs is the container height plus the avatar side
                        // plus 5dp of spacing.
                        float height = ((ConstraintLayout) viewHolder.itemView.findViewById(R.id.clContainer)).getHeight() + min
                                + spacing;
                        int lastIndex = CollectionsKt.getLastIndex(profileAdapter.profiles);
                        // Every item except the last gets the computed width; the last item keeps
                        // its own width.
                        if (position != lastIndex) {
                            ViewGroup parentItem = (ConstraintLayout) viewHolder.itemView.findViewById(R.id.parentItem);
                            ViewGroup.LayoutParams layoutParams = parentItem == null ? null : parentItem.getLayoutParams();
                            if (layoutParams != null) {
                                layoutParams.width = itemWidth;
                            }
                        }
                        ViewGroup container = (ConstraintLayout) viewHolder.itemView.findViewById(R.id.parentItem);
                        ViewGroup.LayoutParams layoutParams2 = container == null ? null : container.getLayoutParams();
                        if (layoutParams2 != null) {
                            // The height is the smaller of the needed height and the cap. With the
                            // numbers above and 5dp at 10px, 100 + 200 + 10 = 310 is clamped to
                            // 300.
                            layoutParams2.height = Math.min((int) height, maxItemHeight);
                        }
                        // The avatar's width and height are both set to min, which makes it
                        // square.
                        ImageView imageView2 = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivAvatar);
                        ViewGroup.LayoutParams layoutParams3 = imageView2 == null ? null : imageView2.getLayoutParams();
                        if (layoutParams3 != null) {
                            layoutParams3.width = min;
                        }
                        ImageView imageView3 = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivAvatar);
                        ViewGroup.LayoutParams layoutParams4 = imageView3 == null ? null : imageView3.getLayoutParams();
                        if (layoutParams4 != null) {
                            layoutParams4.height = min;
                        }
                    }
                }
                // For real profiles, the edit icon and both masks follow selectionEnabled (0 is
                // VISIBLE, 8 is GONE); the "profile_waiting_add" placeholder always hides them.
                if (!Intrinsics.areEqual(userProfile.getProfileType(), "profile_waiting_add")) {
                    View editProfile = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivEditProfile);
                    if (editProfile != null) {
                        editProfile.setVisibility(profileAdapter.selectionEnabled ? 0 : 8);
                    }
                    View maskIconKid = viewHolder.itemView.findViewById(R.id.maskIconKid);
                    if (maskIconKid != null) {
                        maskIconKid.setVisibility(profileAdapter.selectionEnabled ? 0 : 8);
                    }
                    View maskAvatar = viewHolder.itemView.findViewById(R.id.maskAvatar);
                    if (maskAvatar != null) {
                        maskAvatar.setVisibility(profileAdapter.selectionEnabled ? 0 : 8);
                    }
                } else {
                    View editProfile = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivEditProfile);
                    if (editProfile != null) {
                        editProfile.setVisibility(8);
                    }
                    View maskIconKid = viewHolder.itemView.findViewById(R.id.maskIconKid);
                    if (maskIconKid != null) {
                        maskIconKid.setVisibility(8);
                    }
                    View maskAvatar = viewHolder.itemView.findViewById(R.id.maskAvatar);
                    if (maskAvatar != null) {
                        maskAvatar.setVisibility(8);
                    }
                }
                // With the add button shown, the name text is set to size 12, and the owner
                // background appears only on the item whose id equals filter.
                if (profileAdapter.showAddButton) {
                    TextView textView4 = (AppCompatTextView) viewHolder.itemView.findViewById(R.id.tvName);
                    if (textView4 != null) {
                        textView4.setTextSize(12.0f);
                    }
                    View ownerBackground = viewHolder.itemView.findViewById(R.id.vOwnerBg);
                    if (ownerBackground != null) {
                        boolean isOwner = true;
                        // isOwner turns false for the placeholder item, or when the profile id is
                        // not equal to filter.
                        if (Intrinsics.areEqual(userProfile.getProfileType(), "profile_waiting_add") || !Intrinsics.areEqual(userProfile.getId(), profileAdapter.filter)) {
                            isOwner = false;
                        }
                        ownerBackground.setVisibility(isOwner ? 0 : 8);
                    }
                    View lockIcon = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivLock);
                    if (lockIcon != null) {
                        // The lock icon shows only for profiles with a PIN. Here a profile without
                        // one gets GONE, but the other branch uses INVISIBLE (4), which still
                        // takes up its space.
                        lockIcon.setVisibility(!userProfile.hasPinCode() ? 8 : 0);
                    }
                } else {
                    ImageView imageView7 = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivLock);
                    if (imageView7 != null) {
                        imageView7.setVisibility(!userProfile.hasPinCode() ? 4 : 0);
                    }
                }
                ImageView imageView8 = (AppCompatImageView) viewHolder.itemView.findViewById(R.id.ivAvatar);
                if (imageView8 != null) {
                    // The remaining avatar work is posted to the image view's message queue to run
                    // later, not inline. If ivAvatar is missing, that work is skipped entirely.
                    imageView8.post(new ActionRunnable(userProfile, viewHolder, profileAdapter));
                }
                return;
            }
        }
    }

    /**
     * Kind 0: attempt is the count given to dispatch, to CallbackBinding and, plus one, to the
     * retry policy; runnable runs after the attempt.
     */
    public DispatchRunnable(EventScheduler eventScheduler, PersistedEvent persistedEvent, int attempt, Runnable runnable) {
        this.kind = 0;
        this.owner = eventScheduler;
        this.subject = persistedEvent;
        this.number = attempt;
        this.extra = runnable;
    }

    /**
     * Kind 2: position is compared with the last index of the adapter's profiles to decide whether
     * the width is set.
     */
    public DispatchRunnable(ProfileAdapter profileAdapter, ProfileAdapter.ViewHolder viewHolder, int position, UserProfile userProfile) {
        this.kind = 2;
        this.owner = profileAdapter;
        this.subject = viewHolder;
        this.number = position;
        this.extra = userProfile;
    }

    /**
     * Kind 1: level is looked up in LogLevels.names, and throwable provides the stack trace stored
     * with the message.
     */
    public DispatchRunnable(LogBuffer logBuffer, int level, String message, Throwable throwable) {
        this.kind = 1;
        this.owner = logBuffer;
        this.number = level;
        this.subject = message;
        this.extra = throwable;
    }
}
