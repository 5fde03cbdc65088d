/*
 * Opens StoryActivity for a tapped story, passing only its id as the "storyId" extra; an id the
 * repository's stories map does not hold is ignored.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;

import helloworld.com.projecthelloworld.activities.StoryActivity;
import helloworld.com.projecthelloworld.adapters.StoriesAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.StoryModel;

final class StoryClickHandler implements StoriesAdapter.StoryListener {
    final StoriesFragment fragment;

    StoryClickHandler(StoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStoryClick(String storyId) {
        StoryModel story = ContentRepository.getInstance().stories.get(storyId);
        if (story == null) {
            return;
        }

        Intent intent = new Intent(this.fragment.getContext(), StoryActivity.class);
        intent.putExtra("storyId", storyId);
        // Starts the activity from the fragment's context, so the fragment must still be attached
        // when the tap arrives.
        this.fragment.getContext().startActivity(intent);
    }
}
