/*
 * Lists the stories held in the repository in a single column, ordered by each story's Order
 * value, and opens a story through StoryClickHandler when one is tapped.
 */
package helloworld.com.projecthelloworld.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.StoriesAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.model.StoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StoriesFragment extends Fragment {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private StoriesAdapter storiesAdapter;

    public static StoriesFragment newInstance() {
        return new StoriesFragment();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_main_stories, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.stories_recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The list is built only if the repository already holds stories. Otherwise the progress
        // bar stays, and nothing in this fragment fills the list later.
        if (ContentRepository.getInstance().stories.size() > 0) {
            // Values are copied into a new list, so sorting leaves the repository map alone.
            List<StoryModel> stories = new ArrayList<>(ContentRepository.getInstance().stories.values());
            // Ascending by Order, so stories with Order 3, 1 and 2 show as 1, 2, 3.
            Collections.sort(stories, new StoryOrderComparator(this));

            storiesAdapter = new StoriesAdapter(getContext(), stories, new StoryClickHandler(this));

            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(storiesAdapter);
        }

        return rootView;
    }
}
