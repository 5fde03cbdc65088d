/*
 * Binds ActivityModel entries to list rows that show the title, type, length, a star-rating image
 * and a photo. Tapping a row opens that entry's URL with ACTION_VIEW and logs the tap to analytics
 * together with the itemId given to the constructor and the row's position.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.ActivityModel;

import java.util.ArrayList;

public final class ActivitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public final int getItemCount() {return activities.size();}
    /**
     * The constructor stores the caller's list as it is, so later changes to it show up only after
     * a notify call on the adapter.
     */
    ArrayList<ActivityModel> activities;

//______________________________________________________________
//    Fields.
    Context context;
    private LayoutInflater inflater;
    /**
     * Used only as the item_id field of the analytics event logged when a row is tapped.
     */
    String itemId;

//________________________________________________
//    Constructor.
    public ActivitiesAdapter(Context context, String itemId, ArrayList<ActivityModel> activities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemId = itemId;
        this.activities = activities;
    }

//_______________________________________________________________
//    Public methods.
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_activities_list_item, parent, false);
        return new ActivityViewHolder(view);
    }

//______________________________________________________________________
//    Overriden methods.
//    Set data to the views.
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ActivityViewHolder viewHolder = (ActivityViewHolder) holder;

        viewHolder.title.setText(activities.get(position).getTitle());
        viewHolder.activityType.setText(activities.get(position).getActivityType());
        viewHolder.length.setText("Length: " + activities.get(position).getLength());

        // Ratings map to three images: exactly 5 shows five stars, and 4.5 up to below 5 shows
        // four and a half. Anything else, including values below 4.5 or above 5, shows four. For
        // example 4.7 gives four and a half and 3.0 gives four.
        double localRating = activities.get(position).getRating();

        if (localRating == 5) {
            viewHolder.rating.setImageResource(R.drawable.ic_stars_five);
        }
        else if (localRating < 5 && localRating >= 4.5) {
            viewHolder.rating.setImageResource(R.drawable.ic_stars_four_and_half);
        }
        else {
            viewHolder.rating.setImageResource(R.drawable.ic_stars_four);
        }

        ContentRepository contentRepository = ContentRepository.getInstance();
        // On a small screen (isSmallScreen), the thumbs674x446/ path segment is stripped
        // from the image URL. Otherwise the URL is used unchanged.
        if (contentRepository.isSmallScreen()) {
            Picasso.with(context).load(activities.get(position).getImageUrl().replace("thumbs674x446/", "")).into(viewHolder.image, null);
        } else {
            Picasso.with(context).load(activities.get(position).getImageUrl()).into(viewHolder.image, null);
        }

        //Item click opens the activity url
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("item_id", itemId);
                bundle.putString("content_type", "widget_activities");
                // The position captured when the row was bound is logged, so it identifies which
                // entry in the list was tapped.
                bundle.putInt("value", position);
                ContentRepository.getInstance().analytics.logEvent("place_details_widget_interaction", bundle);

                // Opens the entry's URL in whatever app handles ACTION_VIEW for it; the adapter's
                // context starts the activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activities.get(position).getUrl()));
                context.startActivity(intent);
            }
        });
    }

//_________________________________________
//    Static view holder class.
    static final class ActivityViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looks up the row views once per holder so that rebinding does not call findViewById
         * again.
         */
        private RelativeLayout layout;
        private ImageView image;
        private TextView title, activityType, length;
        private ImageView rating;

        private ActivityViewHolder(View view) {
            super(view);

            layout = (RelativeLayout) view.findViewById(R.id.activity_layout);
            image = (ImageView) view.findViewById(R.id.activity_image);
            title = (TextView) view.findViewById(R.id.title);
            activityType = (TextView) view.findViewById(R.id.activity_type);
            length = (TextView) view.findViewById(R.id.activity_length);
            rating = (ImageView) view.findViewById(R.id.activity_rating);
        }
    }
}
