/*
 * Serves as one click listener class for two adapters, told apart by the kind field that the
 * matching constructor sets. For an answer list it allows a single choice, reports the chosen
 * option id and re-marks every option; for a channel list it passes the clicked item and its
 * position to the adapter's callback.
 */
package app.zaltevan.game;

import android.view.View;

import app.livetv.ChannelListAdapter;
import kotlin.jvm.internal.Intrinsics;
import dorvivio.phim.tv.shared.models.zaltevan_game.Option;
import dorvivio.phim.tv.shared.models.zaltevan_game.OptionStatus;
import dorvivio.phim.tv.shared.models.ribbon.details.DetailsItem;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * 0 means target is an AnswerAdapter and 1 a ChannelListAdapter; the casts in onClick rely on
     * this pairing.
     */
    public final int kind;
    public final Object target;
    public final int position;

    public ItemClickListener(ChannelListAdapter adapter, int position) {
        this.kind = 1;
        this.target = adapter;
        this.position = position;
    }

    public ItemClickListener(AnswerAdapter adapter, int position) {
        this.kind = 0;
        this.target = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    AnswerAdapter adapter = (AnswerAdapter) this.target;
                    int position = this.position;
                    // only the first click selects an answer
                    if (adapter.getEnabled()) {
                        // Disabled before the listener runs, so later clicks on any option of this
                        // adapter are ignored until enabled is set again.
                        adapter.setEnabled(false);
                        adapter.getListener().onOptionSelected(adapter.getOptions().get(position).getId());
                        for (Option option : adapter.getOptions()) {
                            // Options are matched by id, not by position, so if two options share
                            // the clicked id, both become SELECTED.
                            if (Intrinsics.areEqual(option.getId(), adapter.getOptions().get(position).getId())) {
                                option.setStatus(OptionStatus.SELECTED);
                                continue;
                            }
                            option.setStatus(OptionStatus.UNSELECTED);
                        }
                        // Redraws every row so that each option shows its new status.
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            default:
                {
                    ChannelListAdapter adapter = (ChannelListAdapter) this.target;
                    int position = this.position;
                    adapter.getOnItemClick().invoke((DetailsItem) adapter.getListItems().get(position), position);
                    return;
                }
        }
    }
}
