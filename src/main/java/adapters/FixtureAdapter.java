/*
 * Binds each fixture's title and subtitle into a card. When a card gains focus, the fragment is
 * asked to select the fixture, with its current position, the total count and a 300 ms delay. A
 * click opens the fixture's menu with a flag saying whether its date lies after now.
 * getFixtureCount and getItemCount report the same size.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.google.android.material.card.MaterialCardView;
import com.paultv.implayer.v28.R;

import java.util.Date;
import java.util.List;

import models.Fixture;

/**
 * A league's fixtures of a day: moving onto one shows its details, clicking it opens its menu (the reminder
 * menu for a fixture still to come).
 */
public class FixtureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed to selectFixture on every focus gain.
     */
    private static final int DETAILS_DELAY_MS = 300;

    /**
     * Kept as passed; the adapter neither copies nor changes it.
     */
    private final List<Fixture> fixtures;
    private final SportsFragment fragment;
    private final Context context;

    public FixtureAdapter(List<Fixture> fixtures, SportsFragment fragment, Context context) {
        this.fixtures = fixtures;
        this.fragment = fragment;
        this.context = context;
    }

    public int getFixtureCount() {
        return fixtures.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fixture, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Fixture fixture = fixtures.get(position);
        MaterialCardView card = (MaterialCardView) holder.itemView;
        ((TextView) card.findViewById(R.id.rowTitle)).setText(fixture.getTitle());
        ((TextView) card.findViewById(R.id.rowSubtitle)).setText(fixture.getSubtitle());
        card.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // The count is read when focus arrives, so it matches the list at that moment.
                fragment.selectFixture(fixture, holder.getAdapterPosition(), getItemCount(), DETAILS_DELAY_MS, false);
            }
        });
        card.setOnClickListener(v -> fragment.showFixtureMenu(fixture, card,
                fixture.getDate() != null && fixture.getDate().after(new Date())));
    }

    @Override
    public int getItemCount() {
        return fixtures.size();
    }
}
