/*
 * Shows a list of categories as cards, each with an icon and a title drawn in the category's own
 * colour. Tapping a card opens ExploreResultsActivity with that category's type as the
 * "explore_type" extra. The constructor keeps the caller's context and list. RecyclerView then
 * calls getItemCount, onCreateViewHolder to inflate a card, and onBindViewHolder to fill that card
 * for a position.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.ExploreResultsActivity;
import helloworld.com.projecthelloworld.model.CategoryModel;

import java.util.ArrayList;

public final class ExploreListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to build the inflater and to start the results activity when a card is tapped.
     */
    Context context;
    private LayoutInflater inflater;

    /**
     * Held by reference: its size is the item count, and each bind and click indexes it by
     * position.
     */
    ArrayList<CategoryModel> items;



    public ExploreListAdapter(Context context, ArrayList<CategoryModel> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params resolve against it, but attachToRoot is
        // false because RecyclerView attaches the view itself.
        View currentItemView = inflater.inflate(R.layout.list_explore_list_item, parent, false);
        ExploreListViewHolder holder = new ExploreListViewHolder(currentItemView);

        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ExploreListViewHolder itemViewHolder = (ExploreListViewHolder) holder;

        itemViewHolder.icon.setImageResource(items.get(position).getIcon());

        itemViewHolder.title.setText(items.get(position).getTitle());
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so each
        // category's colour must be in a form like "#RRGGBB".
        itemViewHolder.title.setTextColor(Color.parseColor(items.get(position).getColor()));

       itemViewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ExploreResultsActivity.class);
                // The type is looked up in items when the card is tapped, using the position
                // captured at bind time.
                intent.putExtra("explore_type", items.get(position).getType());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Looks up the card, icon and title once per inflated view, so that each bind only sets
     * values.
     */
    static final class ExploreListViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView icon;
        private TextView title;

        private ExploreListViewHolder(View itemView) {
            super(itemView);
            this.card = itemView.findViewById(R.id.card_view);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
        }
    }
}
