/*
 * Shows the images of one parent item in a two-column staggered grid, tinted with the parent's
 * main colour. The parent is a wildlife, cuisine or place entry, chosen by the imageType extra.
 * onCreate resolves the parent through ContentRepository, takes its image list and builds the
 * grid. The click listener logs an analytics event and opens SlideshowActivity, passing on the
 * parentId, imageType and shouldShowTitle extras together with the tapped position. The Up button
 * finishes the activity.
 */
package helloworld.com.projecthelloworld.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.firebase.analytics.FirebaseAnalytics;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.adapters.StaggeredImagesAdapter;
import helloworld.com.projecthelloworld.data.ContentRepository;
import helloworld.com.projecthelloworld.listener.OnItemClickListener;
import helloworld.com.projecthelloworld.model.BaseModel;
import helloworld.com.projecthelloworld.model.ImageModel;

import java.util.ArrayList;

public class ImageListActivity extends AppCompatActivity {
    private RecyclerView imageRecyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private StaggeredImagesAdapter adapter;
    /**
     * Stays null unless a parent is found for the intent's parentId.
     */
    private ArrayList<ImageModel> imageModels;
    private BaseModel parentModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_list);

        final String parentId = getIntent().getStringExtra("parentId");
        // A missing extra defaults to 0, which falls through to the place lookup below.
        final Byte imageType = getIntent().getByteExtra("imageType", (byte)0);

        String title = getIntent().getStringExtra("title");
        // A value of 1 means wildlife and 2 means cuisine; any other value, including the default
        // 0, looks the id up in placeDetails.
        switch (imageType) {
            case 1:
                parentModel = ContentRepository.getInstance().findWildlife(parentId);
                break;
            case 2:
                parentModel = ContentRepository.getInstance().findCuisineById(parentId);
                break;
            default:
                parentModel = ContentRepository.getInstance().placeDetails.get(parentId);
                break;
        }

        if (parentModel != null) {
            imageModels = parentModel.getImageModels();
        }
        // With no images the activity stays open, showing only the layout. Past this point
        // parentModel is non-null, because imageModels is only set from it.
        if (imageModels == null || imageModels.size() == 0) {
            return;
        }

        // Color.parseColor expects a form such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything it cannot parse.
        getWindow().setStatusBarColor(Color.parseColor(parentModel.MainColor));

        setTitle(title);
        // view
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(parentModel.MainColor)));
        }

        imageRecyclerView = (RecyclerView) findViewById(R.id.images_recycler_view);
        // Two vertical columns whose items keep their own heights.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new StaggeredImagesAdapter(this, imageModels, true);
        // The click listener is set before setAdapter. It can use parentId and imageType because
        // both are final locals.
        adapter.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(ImageModel model, int position) {
                // Firebase analytics: select content
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.ITEM_ID, model.Id);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image_" + model.Type);
                params.putString("location", "PlaceDetailsImageList");
                ContentRepository.getInstance().analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

                Intent i = new Intent(ImageListActivity.this, SlideshowActivity.class);
                i.putExtra("parentId", parentId);
                i.putExtra("imageType", imageType);
                // The shouldShowTitle flag is forwarded unchanged from this activity's intent and
                // defaults to false.
                i.putExtra("shouldShowTitle", getIntent().getBooleanExtra("shouldShowTitle", false));
                i.putExtra("position", position);
                startActivity(i);
            }
        };
        imageRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's Up arrow, enabled above, simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ContentRepository.getInstance().analytics.setCurrentScreen(this, "PlaceDetailsImageList", null);
    }

}
