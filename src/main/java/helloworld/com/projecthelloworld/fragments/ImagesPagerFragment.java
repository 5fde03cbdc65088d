/*
 * Hosts the image tabs: a ViewPager with one ImageListFragment per category, and a TabLayout that
 * takes its labels from the pager. The inner pager adapter maps each of the eight positions to a
 * title and a repository tag. The fragment opens on the page passed to newInstance.
 */
package helloworld.com.projecthelloworld.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.data.ContentRepository;

public final class ImagesPagerFragment extends Fragment {
    /**
     * Page shown first; read from the "startingPage" argument in onCreateView, with 0 as the
     * default.
     */
    private int startPage = 0;

    public static ImagesPagerFragment newInstance(int startingPage) {
        ImagesPagerFragment fragment = new ImagesPagerFragment();
        Bundle args = new Bundle();
        args.putInt("startingPage", startingPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startPage = getArguments().getInt("startingPage", 0);
        final CoordinatorLayout rootView = (CoordinatorLayout) inflater.inflate(R.layout.fragment_main_images, container, false);

        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Uses the child fragment manager, so the tab pages belong to this fragment rather than to
        // the activity.
        viewPager.setAdapter(new ImagesPagerAdapter(getChildFragmentManager()));
        // The start page is selected before the tabs are attached, so setupWithViewPager marks the
        // same page as the selected tab.
        viewPager.setCurrentItem(startPage);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // setupWithViewPager builds one tab per page, using getPageTitle for each label.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    /**
     * FragmentStatePagerAdapter keeps only pages near the current one alive and saves the state of
     * the rest, creating them again through getItem when they are needed.
     */
    final class ImagesPagerAdapter extends FragmentStatePagerAdapter {
        ImagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Positions must stay in step with getItem; for example, position 3 is titled "ANIMALS
            // & PLANTS" and loads tag "wildlife".
            switch (position) {
                case 0:
                    return "FEATURED";
                case 1:
                    return "MOUNTAINS";
                case 2:
                    return "SEA";
                case 3:
                    return "ANIMALS & PLANTS";
                case 4:
                    return "ANCIENT";
                case 5:
                    return "TOWNS";
                case 6:
                    return "NATURE OTHERS";
                case 7:
                    return "FOOD";
                default:
                    return null;
            }
        }

        @Override
        public final Fragment getItem(int position) {
            // These tags are the repository keys for each category and are not always the
            // lowercase title; position 7, "FOOD", maps to "cuisine".
            String tag = "";
            switch (position) {
                case 0:
                    tag = "featured";
                    break;
                case 1:
                    tag = "mountain";
                    break;
                case 2:
                    tag = "sea";
                    break;
                case 3:
                    tag = "wildlife";
                    break;
                case 4:
                    tag = "ancient";
                    break;
                case 5:
                    tag = "town";
                    break;
                case 6:
                    tag = "other_nature";
                    break;
                case 7:
                    tag = "cuisine";
                    break;
                default:
                    // Positions outside 0 to 7 get no fragment; getCount keeps the pager from
                    // asking for them.
                    return null;
            }
            return ImageListFragment.newInstance(tag);
        }

        @Override
        public final int getCount() {
            // Must match the number of cases in getPageTitle and getItem.
            return 8;
        }
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reports the screen as "ImageLists", the same location name ImageListFragment puts on its
        // photo tap events.
        ContentRepository.getInstance().analytics.setCurrentScreen(getActivity(), "ImageLists", null);
    }
}
