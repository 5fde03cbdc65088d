/*
 * Shows a header row followed by one card per StoryModel. The header uses the onboarding layout,
 * and its feedback button opens an email draft. Position 0 is always the header, so the count is
 * the number of stories plus one, and position p shows story p − 1. Story cards take their colors
 * from MainColor and load a cover through Picasso. A lock overlay appears on paid stories that are
 * not unlocked, and a tap passes the story Id to the StoryListener given at construction. Both row
 * types use StoryViewHolder. Ids missing from the inflated layout leave the matching fields null,
 * so the header binding touches only feedbackButton.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.crashlytics.android.Crashlytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.components.CustomFontTextView;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.ImageHelper;
import helloworld.com.projecthelloworld.model.StoryModel;

import java.util.List;

public final class StoriesAdapter extends RecyclerView.Adapter {
    Context context;
    StoryListener listener;

    private List<StoryModel> stories;

    public StoriesAdapter(final Context context, final List<StoryModel> stories, final StoryListener listener) {
        this.context = context;
        this.stories = stories;
        this.listener = listener;
    }

    /**
     * Receives the Id of the tapped story card.
     */
    public interface StoryListener {
        void onStoryClick(final String storyId);
    }

    @Override
    public int getItemCount() {
        // The extra row is the header. An empty story list still shows that one row.
        return this.stories.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final RecyclerView.ViewHolder viewHolder;
        final LayoutInflater inflater;
        final View layoutView;

        // Type 0 inflates the header layout and any other type inflates the story card. Both go
        // into the same holder class.
        if (viewType == 0) {
            inflater = LayoutInflater.from(parent.getContext());
            layoutView = inflater.inflate(R.layout.onboarding_stories_list, parent, false);
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            layoutView = inflater.inflate(R.layout.list_stories_layout, parent, false);
        }
        viewHolder = new StoryViewHolder(layoutView);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final StoryViewHolder holder = (StoryViewHolder) viewHolder;

        // The header only wires its feedback button and returns before any story lookup.
        if (holder.getItemViewType() == 0) {
            holder.feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads this app's own version name and code so they can be written into
                        // the mail body.
                        final PackageInfo info = context.getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0);

                        // Uri.encode percent-encodes the subject and body, so spaces and the
                        // newline survive inside the mailto query.
                        final String subject = Uri.encode("Feedback Roamly app - Stories");
                        final String body = "Dear Roamly Team, \nAfter downloading and using your travel app (v" +  info.versionName + " " + info.versionCode + "), I'd like to provide the following feedback: ";
                        final String mailto = "mailto:support@roamly.example?subject=" + subject + "&body=" + Uri.encode(body);

                        final Intent mailIntent = new Intent();
                        // ACTION_SENDTO with mailto data limits the handlers to email apps.
                        mailIntent.setAction(Intent.ACTION_SENDTO);
                        mailIntent.setData(Uri.parse(mailto));

                        context.startActivity(mailIntent);
                    } catch (Exception e) {
                        // Any failure, such as a failed package lookup or no app able to handle
                        // the intent, is only reported to Crashlytics, and the tap has no visible
                        // effect.
                        Crashlytics.logException(e);
                    }
                }
            });
            return;
        }

        // Subtracting one skips the header. For example, position 1 shows stories[0].
        final StoryModel story = this.stories.get(position - 1);
        // Color.parseColor throws IllegalArgumentException if MainColor is not a valid color
        // string.
        holder.card.setBackgroundColor(Color.parseColor(story.MainColor));
        holder.itemTitle.setText(story.Title);
        holder.itemTitle.setCustomFont(story.FontType);
        holder.itemTitle.setTextColor(Color.parseColor(story.MainColor));
        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to avoid scaling the
        // size a second time.
        holder.itemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimension(R.dimen.home_widget_story_title_size));

        holder.itemSubtitle.setText(story.Subtitle);

        holder.icon.setImageDrawable(this.context.getDrawable(R.drawable.ic_story_semi_transparent_white_24dp));

        Picasso.with(this.context)
                .load(this.context.getString(R.string.google_cloud_storage_base_url)
                        + ImageHelper.getInstance().getImageUrl(story.CoverImageBaseUrl, story.CoverImageId, "full_width"))
                .into(holder.preview, null);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Passes the Id of the story captured when this card was bound.
                listener.onStoryClick(story.Id);
            }
        });

        // A paid story is locked unless unlockedStoryIds contains its Id. equals() is called on Price, so
        // a null Price throws NullPointerException.
        if (story.Price.equals("paid") && !ContentRepository.getInstance().unlockedStoryIds.contains(story.Id)) {
            holder.lockLayout.setVisibility(View.VISIBLE);
            holder.unlockText.setVisibility(View.VISIBLE);
        } else {
            holder.lockLayout.setVisibility(View.GONE);
            holder.unlockText.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every later position is a story card.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * One holder class for both layouts. Each field is filled by findViewById and is null when the
     * inflated layout lacks that id.
     */
    public static final class StoryViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private TextView title;
        private TextView seeAll;
        private CustomFontTextView itemTitle;
        private CustomFontTextView itemSubtitle;
        private ImageView preview;
        private ImageView icon;
        private RelativeLayout lockLayout;
        private TextView unlockText;
        private TextView feedbackButton;

        StoryViewHolder(final View v) {
            super(v);
            this.card = v.findViewById(R.id.card_view);
            this.title = v.findViewById(R.id.title);
            this.seeAll = v.findViewById(R.id.see_all);
            this.preview = v.findViewById(R.id.preview_iv);
            this.itemTitle = v.findViewById(R.id.item_title);
            this.itemSubtitle = v.findViewById(R.id.item_subtitle);
            this.icon = v.findViewById(R.id.icon);
            this.lockLayout = v.findViewById(R.id.lock_layout);
            this.unlockText = v.findViewById(R.id.unlock_text);
            this.feedbackButton = v.findViewById(R.id.feedback_button);
        }
    }
}
