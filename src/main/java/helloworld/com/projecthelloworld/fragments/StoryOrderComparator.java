/*
 * Orders stories by ascending Order value; Integer.compare avoids the overflow that subtracting
 * extreme values could give.
 */
package helloworld.com.projecthelloworld.fragments;

import helloworld.com.projecthelloworld.model.StoryModel;

import java.util.Comparator;

final class StoryOrderComparator implements Comparator<StoryModel> {
    final StoriesFragment fragment;

    StoryOrderComparator(StoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(StoryModel model1, StoryModel model2) {
        return Integer.compare(model1.Order, model2.Order);
    }
}
