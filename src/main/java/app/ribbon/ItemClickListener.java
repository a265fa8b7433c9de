/*
 * One click listener serves four lists, and the constructor decides which: settings, payment
 * history, avatars or languages. Each constructor stores a listener or an adapter in target, plus
 * the row's model and its position, and fixes type. onClick casts target and model back to the
 * types that constructor took, then passes model and position on. Settings and history clicks go
 * to a listener interface, avatar clicks to the avatar adapter's optional listener, and language
 * clicks to the language adapter's selection function.
 */
package app.ribbon;

import android.view.View;

import app.language.LanguageAdapter;
import app.locale.Language;
import avatar.AvatarAdapter;
import kotlin.jvm.internal.Intrinsics;
import payment.history.HistoryPaymentAdapter;
import dorvivio.phim.tv.shared.models.SettingVO;
import dorvivio.phim.tv.shared.models.billing.TransactionHistoryItem;
import dorvivio.phim.tv.shared.models.multi_profile.AvatarItem;

public final class ItemClickListener implements View.OnClickListener {

    /**
     * 0 is settings, 1 payment history, 2 avatar; 3 and every other value go to the language
     * branch.
     */
    public final int type;

    /**
     * A listener for types 0 and 1, an adapter for types 2 and 3.
     */
    public final Object target;

    public final Object model;

    /**
     * Adapter position captured when the listener was built, forwarded unchanged.
     */
    public final int position;

    public ItemClickListener(HistoryPaymentAdapter.ItemClickListener listener, TransactionHistoryItem transactionHistoryItem, int position) {
        this.type = 1;
        this.target = listener;
        this.model = transactionHistoryItem;
        this.position = position;
    }

    public ItemClickListener(AvatarAdapter avatarAdapter, AvatarItem avatarItem, int position) {
        this.type = 2;
        this.target = avatarAdapter;
        this.model = avatarItem;
        this.position = position;
    }

    public ItemClickListener(LanguageAdapter languageAdapter, Language language, int position) {
        this.type = 3;
        this.target = languageAdapter;
        this.model = language;
        this.position = position;
    }

    public ItemClickListener(SettingAdapter.SettingClickListener settingClickListener, SettingVO settingVO, int position) {
        this.type = 0;
        this.target = settingClickListener;
        this.model = settingVO;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                SettingAdapter.SettingClickListener settingClickListener = (SettingAdapter.SettingClickListener) this.target;
                SettingVO settingVO = (SettingVO) this.model;
                int settingPosition = this.position;
                // Both checks throw before the callback if the listener or the model is null.
                Intrinsics.checkNotNullParameter(settingClickListener, "$listener");
                Intrinsics.checkNotNullParameter(settingVO, "$model");
                settingClickListener.onItemClick(settingVO, settingPosition);
                return;
            case 1:
                HistoryPaymentAdapter.ItemClickListener itemClickListener = (HistoryPaymentAdapter.ItemClickListener) this.target;
                TransactionHistoryItem transactionHistoryItem = (TransactionHistoryItem) this.model;
                int transactionPosition = this.position;
                int paymentViewType = HistoryPaymentAdapter.PaymentViewHolder.viewType;
                Intrinsics.checkNotNullParameter(itemClickListener, "$listener");
                Intrinsics.checkNotNullParameter(transactionHistoryItem, "$model");
                // History clicks go straight to the listener given to the constructor, not through
                // an adapter.
                itemClickListener.onItemClick(transactionHistoryItem, transactionPosition);
                return;
            case 2:
                AvatarAdapter avatarAdapter = (AvatarAdapter) this.target;
                AvatarItem avatarItem = (AvatarItem) this.model;
                int avatarPosition = this.position;
                int avatarViewType = AvatarAdapter.AvatarViewHolder.viewType;
                Intrinsics.checkNotNullParameter(avatarAdapter, "this$0");
                Intrinsics.checkNotNullParameter(avatarItem, "$avatar");
                // The avatar listener is read at click time, so one set after binding still gets
                // the click; if it is null, the click does nothing.
                AvatarAdapter.OnAvatarClickListener onAvatarClickListener = avatarAdapter.listener;
                if (onAvatarClickListener != null) {
                    onAvatarClickListener.onAvatarClick(avatarItem, avatarPosition);
                    return;
                }
                return;
            default:
                LanguageAdapter languageAdapter = (LanguageAdapter) this.target;
                Language language = (Language) this.model;
                int languagePosition = this.position;
                int languageIndex = LanguageAdapter.LanguageViewHolder.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(languageAdapter, "this$0");
                Intrinsics.checkNotNullParameter(language, "$language");
                // The position is boxed to an Integer and passed with the language to
                // onLanguageSelected, which is read from the adapter at click time.
                languageAdapter.onLanguageSelected.invoke(language, Integer.valueOf(languagePosition));
                return;
        }
    }
}
