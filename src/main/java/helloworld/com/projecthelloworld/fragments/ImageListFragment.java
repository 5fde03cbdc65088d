/*
 * Shows the photos for one tag in a two-column staggered grid and asks for more as the user
 * scrolls to the end. Photos come from the ContentRepository singleton. This class reads the
 * per-tag list from it and sends Firebase Realtime Database queries, and setUpAdapter runs again
 * whenever a LabelHolder event for its tag, or for an empty label, arrives. setUpAdapter builds
 * the adapter the first time and otherwise hands over to refreshAdapter, which swaps in the latest
 * list and decides whether more pages remain. The first page holds 20 photos and each later page
 * adds 30. The pageNumber, loadingNextPage and allPagesLoaded fields carry that paging state
 * between the scroll listener and those two methods.
 */
package helloworld.com.projecthelloworld.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.activities.WallpaperActivity;
import helloworld.com.projecthelloworld.adapters.StaggeredImagesAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.data.TaggedPhotoListener;
import helloworld.com.projecthelloworld.event.LabelHolder;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.ImageModel;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public final class ImageListFragment extends Fragment {
    /**
     * Repository key for this list. It is also the value matched against SelectedTags in the page
     * query, except for "featured", which queries the Featured flag instead.
     */
    private String tag;
    private StaggeredImagesAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * True from the moment a page query is sent until setUpAdapter next runs; while it is set, no
     * further page is requested.
     */
    private boolean loadingNextPage;
    /**
     * Index of the last page asked for. Page 1 is the first 20 photos, and page p covers (p - 1) *
     * 30 + 20 photos in total, so page 3 covers 80.
     */
    private int pageNumber = 0;
    /**
     * Set by refreshAdapter once the repository holds fewer photos than the current page should.
     * Nothing in this class clears it, so after that no more page requests or loading items
     * follow.
     */
    private boolean allPagesLoaded;

    private void refreshAdapter() {
        // Runs only inside setUpAdapter's UI-thread runnable. The loading item comes off before
        // the items are replaced and is added back below only when more pages may follow.
        adapter.removeLoadingItem();
        adapter.items = ContentRepository.getInstance().getPhotosByTag(tag);
        adapter.notifyDataSetChanged();

        // With pageNumber 2 the list should hold (2 - 1) * 30 + 20 = 50 photos. If the repository
        // has 45, the query ran out and the list is complete; if it has 50, the loading item stays
        // for another page.
        if (ContentRepository.getInstance().getPhotosByTag(tag).size() < ((pageNumber - 1) * 30 + 20)) {
            allPagesLoaded = true;
        } else {
            adapter.addLoadingItem();
        }
    }

    public static ImageListFragment newInstance(String tag) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpAdapter() {
        // onImagesAvailable calls this on an EventBus background thread, so all view work is
        // posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Cleared before the null checks, so a reply that arrives after the views are gone
                // still unblocks the next page request.
                loadingNextPage = false;
                if (recyclerView == null) {
                    return;
                }

                if (layoutManager == null) {
                    return;
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

                // The adapter is null on first setup and again after onStop() or onDestroyView() cleared it. Either
                // case rebuilds it from the repository list.
                if (adapter == null) {
                    List<ImageModel> models = ContentRepository.getInstance().getPhotosByTag(tag);
                    int modelsSize = models.size();
                    // pageNumber is rebuilt from how many photos the repository already holds.
                    // With 50 photos it is 1 for the first 20, plus 30 / 30 = 1, giving 2. With
                    // fewer than 20 it stays 0.
                    pageNumber = 0;
                    if (modelsSize >= 20) {
                        modelsSize -= 20;
                        pageNumber++;
                        pageNumber += Math.ceil(modelsSize / 30);
                    }

                    adapter = new StaggeredImagesAdapter(getContext(), models, false);
                    // No loading item is added once allPagesLoaded is set.
                    if (!allPagesLoaded) {
                        adapter.addLoadingItem();
                    }

                    adapter.listener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(ImageModel model, int position) {
                            // A tap logs SELECT_CONTENT with the photo id, its type prefixed by
                            // "image_", and "ImageLists" as the location, then opens
                            // WallpaperActivity with the model as the "imageModel" extra.
                            Bundle imageClickedBundle = new Bundle();
                            imageClickedBundle.putString(FirebaseAnalytics.Param.ITEM_ID, model.Id);
                            imageClickedBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image_" + model.Type);
                            imageClickedBundle.putString("location", "ImageLists");
                            ContentRepository.getInstance().analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, imageClickedBundle);

                            Intent intent = new Intent(getContext(), WallpaperActivity.class);
                            intent.putExtra("imageModel", model);
                            ImageListFragment.this.startActivity(intent);
                        }
                    };

                    recyclerView.setAdapter(adapter);

                    // Checks for the end of the list only when the scroll state changes, not on
                    // every scrolled pixel.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);

                            // Two slots, because the grid built in onCreateView has two spans;
                            // each slot receives the last visible position in one column.
                            int[] lastVisiblePositions = new int[2];
                            // These fields may have been cleared by onStop or onDestroyView while
                            // the RecyclerView still delivers scroll events.
                            if (layoutManager == null || adapter == null) {
                                return;
                            }

                            // Only one page request is in flight at a time. setUpAdapter
                            // clears loadingNextPage when results arrive.
                            if (loadingNextPage || allPagesLoaded) {
                                return;
                            }

                            layoutManager.findLastVisibleItemPositions(lastVisiblePositions);

                            // A next page is requested when either column shows the adapter's last
                            // position, for example position 49 when the adapter reports 50 items.
                            if (lastVisiblePositions[0] == adapter.getItemCount() - 1 || lastVisiblePositions[1] == adapter.getItemCount() - 1) {
                                Bundle pageEventBundle = new Bundle();
                                // Logs the total the next request will ask for. pageNumber * 30 +
                                // 20 before the increment equals itemCount after it: both are 50
                                // when pageNumber goes from 1 to 2.
                                pageEventBundle.putInt(FirebaseAnalytics.Param.VALUE, pageNumber * 30 + 20);
                                pageEventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, tag);
                                ContentRepository.getInstance().analytics.logEvent("image_list_next_page", pageEventBundle);

                                // Set before the query is sent, so scroll events arriving while
                                // waiting return early above.
                                loadingNextPage = true;
                                pageNumber++;

                                ContentRepository repository = ContentRepository.getInstance();
                                String pageTag = tag;
                                int pageIndex = pageNumber;
                                new StringBuilder("START LOADING NEW PAGE FOR ").append(pageTag)
                                        .append(" PAGE INDEX ").append(pageIndex);
                                TaggedPhotoListener photoListener = new TaggedPhotoListener(repository, pageTag);
                                // Each query asks for all photos up to the end of this page, not
                                // only the new ones; with pageIndex 3 that is 80.
                                int itemCount = (pageIndex - 1) * 30 + 20;
                                // Both branches read the same v121/ImageWeekly node and answer
                                // once through a TaggedPhotoListener; only the child they filter
                                // on differs.
                                if (pageTag.equals("featured")) {
                                    repository.database.getReference("v121/ImageWeekly").orderByChild("Featured").equalTo(true).limitToFirst(itemCount).addListenerForSingleValueEvent(photoListener);
                                    return;
                                }
                                repository.database.getReference("v121/ImageWeekly").orderByChild("SelectedTags").equalTo(pageTag).limitToFirst(itemCount).addListenerForSingleValueEvent(photoListener);
                            }
                        }
                    });
                } else {
                    // The adapter already exists, so only its items and the loading item are
                    // updated.
                    refreshAdapter();
                }
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to "featured" when no tag argument was given. getArguments() itself must be
        // non-null, which newInstance ensures.
        tag = getArguments().getString("tag", "featured");
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_main_images_tab, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.images_recycler_view);

        // Two columns; the scroll listener's int[2] depends on this span count.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadingNextPage = false;

        // If weeklyImagesLoaded is still false, nothing is shown yet. The list is built later, when a
        // matching LabelHolder event arrives.
        if (ContentRepository.getInstance().weeklyImagesLoaded) {
            setUpAdapter();
        }

        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // While registered, between onStart and onStop, LabelHolder events reach
        // onImagesAvailable.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public final void onStop() {
        new StringBuilder("ON STOP ").append(tag);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The adapter and layout manager are read back from recyclerView in onResume(). The RecyclerView
        // itself is kept until onDestroyView().
        adapter = null;
        layoutManager = null;
        progressBar = null;
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // The RecyclerView still holds the adapter and layout manager that onStop cleared from
            // the fields. Reading them back lets the scroll listener page again.
            adapter = (StaggeredImagesAdapter) recyclerView.getAdapter();
            layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // If photos arrived while the fragment was stopped, the list is refreshed now.
            if (adapter.getItemCount() < ContentRepository.getInstance().getPhotosByTag(tag).size()) {
                refreshAdapter();
            }
        } catch (Exception ex) {
            // Any exception here is logged to Crashlytics and otherwise ignored. One example is
            // the RecyclerView having no adapter yet because the weekly images had not loaded.
            com.crashlytics.android.Crashlytics.logException(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public final void onImagesAvailable(LabelHolder holder) {
        // An empty label counts as news for every tab; otherwise only the fragment whose tag
        // matches rebuilds.
        if (holder.label.equals("") || holder.label.equals(tag)) {
            setUpAdapter();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference along with the view. setUpAdapter returns early while
        // recyclerView or layoutManager is null, so a late event does nothing until onCreateView
        // runs again.
        adapter = null;
        recyclerView = null;
        layoutManager = null;
        progressBar = null;
    }
}
