// Stand-in for com.arlib.floatingsearchview.FloatingSearchView, which no registry serves here: a
// search bar built in code (left menu button, progress spinner, query field, the items of an
// overflow menu resource) above a scrolling list of suggestion rows.
package com.arlib.floatingsearchview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

import java.util.List;

public class FloatingSearchView extends LinearLayout {

    // Focus listener: onFocus() when the query field gains focus, onFocusCleared() when it loses it.
    public interface OnFocusChangeListener {
        void onFocus();

        void onFocusCleared();
    }

    // Left menu button listener: onMenuOpened() on a click while the query field is not focused.
    public interface OnLeftMenuClickListener {
        void onMenuOpened();
    }

    // Called with the overflow menu item that was clicked.
    public interface OnMenuItemClickListener {
        void onActionMenuItemSelected(MenuItem item);
    }

    // Called with the previous and the new query after each edit of the query field.
    public interface OnQueryChangeListener {
        void onSearchTextChanged(String oldQuery, String newQuery);
    }

    // Called with the suggestion whose row was clicked.
    public interface OnSearchListener {
        void onSuggestionClicked(SearchSuggestion suggestion);
    }

    // Whether the query field has focus.
    public boolean mIsFocused;
    // The left menu button and the progress spinner that takes its place while searching.
    public ImageView mLeftAction;
    public ProgressBar mSearchProgress;
    // Moves the menu icon between hamburger and arrow as the attached drawer slides.
    public DrawerLayout.DrawerListener mDrawerListener;

    private final DrawerArrowDrawable menuIcon;
    private final EditText queryField;
    private final LinearLayout menuItems;
    private final ScrollView suggestionsScroll;
    private final LinearLayout suggestionRows;

    private OnFocusChangeListener focusListener;
    private OnLeftMenuClickListener leftMenuListener;
    private OnMenuItemClickListener menuItemListener;
    private OnQueryChangeListener queryListener;
    private OnSearchListener searchListener;
    // The query field's text before the edit in progress.
    private String oldQuery = "";

    public FloatingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The bar itself takes focus ahead of its query field, so clearing or moving focus never
        // lands on the field by accident (which would fire the focus listener).
        setFocusable(true);
        setFocusableInTouchMode(true);

        int pad = dp(8);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(dp(56));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuIcon = new DrawerArrowDrawable(context);
        mLeftAction = new ImageButton(context);
        mLeftAction.setImageDrawable(menuIcon);
        mLeftAction.setBackground(null);
        mLeftAction.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        mLeftAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsFocused) {
                    FloatingSearchView.this.setSearchFocused(false);
                } else if (leftMenuListener != null) {
                    leftMenuListener.onMenuOpened();
                }
            }
        });
        bar.addView(mLeftAction, new LayoutParams(dp(56), dp(56)));

        mSearchProgress = new ProgressBar(context);
        mSearchProgress.setIndeterminate(true);
        mSearchProgress.setPadding(pad * 2, pad * 2, pad * 2, pad * 2);
        mSearchProgress.setVisibility(GONE);
        bar.addView(mSearchProgress, new LayoutParams(dp(56), dp(56)));

        queryField = new EditText(context);
        queryField.setSingleLine(true);
        queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryField.setBackground(null);
        // The hint comes from android:hint here. The library reads its own
        // floatingSearch_searchHint attribute instead.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        queryField.setHint(array.getText(0));
        array.recycle();
        queryField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldQuery = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (queryListener != null) {
                    queryListener.onSearchTextChanged(oldQuery, s.toString());
                }
            }
        });
        queryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mIsFocused = hasFocus;
                if (hasFocus) {
                    // While focused the menu button shows an arrow and clicking it leaves the search.
                    menuIcon.setProgress(1f);
                    if (focusListener != null) {
                        focusListener.onFocus();
                    }
                } else {
                    hideKeyboard();
                    if (focusListener != null) {
                        focusListener.onFocusCleared();
                    }
                }
            }
        });
        bar.addView(queryField, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        menuItems = new LinearLayout(context);
        menuItems.setOrientation(HORIZONTAL);
        menuItems.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(menuItems, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        suggestionsScroll = new ScrollView(context);
        suggestionRows = new LinearLayout(context);
        suggestionRows.setOrientation(VERTICAL);
        suggestionsScroll.addView(suggestionRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(suggestionsScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    // Hides the progress spinner and shows the left menu button again.
    public void hideProgress() {
        mSearchProgress.setVisibility(GONE);
        mLeftAction.setAlpha(1f);
        mLeftAction.setVisibility(VISIBLE);
    }

    // Replaces the overflow items with the visible items of the menu resource: an icon button when
    // the item has an icon, its title otherwise. A click passes the item to the menu listener.
    public void inflateOverflowMenu(int menuRes) {
        // Every visible item is placed inline in the bar here. The library shows only items marked
        // to show as actions and keeps the rest in an overflow popup.
        menuItems.removeAllViews();
        PopupMenu popupMenu = new PopupMenu(getContext(), this);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        for (int index = 0; index < menu.size(); index++) {
            final MenuItem item = menu.getItem(index);
            if (!item.isVisible()) {
                continue;
            }
            View itemView;
            Drawable icon = item.getIcon();
            if (icon != null) {
                ImageButton button = new ImageButton(getContext());
                button.setImageDrawable(icon);
                button.setBackground(null);
                itemView = button;
            } else {
                TextView text = new TextView(getContext());
                text.setText(item.getTitle());
                text.setGravity(Gravity.CENTER);
                itemView = text;
            }
            itemView.setContentDescription(item.getTitle());
            itemView.setPadding(dp(12), dp(12), dp(12), dp(12));
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemListener != null) {
                        menuItemListener.onActionMenuItemSelected(item);
                    }
                }
            });
            menuItems.addView(itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        }
    }

    // Returns the left menu button from its arrow to its hamburger state.
    public void closeMenu(boolean withAnim) {
        if (withAnim) {
            ValueAnimator animator = ValueAnimator.ofFloat(menuIcon.getProgress(), 0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    menuIcon.setProgress((Float) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            menuIcon.setProgress(0f);
        }
    }

    // The left menu button opens the start drawer, and the menu icon follows the drawer's slide.
    public void attachNavigationDrawerToMenuButton(final DrawerLayout drawerLayout) {
        if (mDrawerListener != null) {
            drawerLayout.removeDrawerListener(mDrawerListener);
        }
        mDrawerListener = new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                menuIcon.setProgress(slideOffset);
            }
        };
        drawerLayout.addDrawerListener(mDrawerListener);
        leftMenuListener = new OnLeftMenuClickListener() {
            @Override
            public void onMenuOpened() {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        };
    }

    // Shows the suggestions as rows of their bodies, replacing the previous rows, scrolled to the top.
    public void swapSuggestions(List<? extends SearchSuggestion> suggestions, boolean withAnim) {
        suggestionRows.removeAllViews();
        for (final SearchSuggestion suggestion : suggestions) {
            TextView row = new TextView(getContext());
            row.setText(suggestion.getBody());
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setMinHeight(dp(48));
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchListener != null) {
                        searchListener.onSuggestionClicked(suggestion);
                    }
                }
            });
            suggestionRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        suggestionsScroll.scrollTo(0, 0);
        if (withAnim) {
            suggestionRows.setAlpha(0f);
            suggestionRows.animate().alpha(1f).setDuration(200).start();
        }
    }

    // Focuses the query field and shows the keyboard, or clears its focus and hides the keyboard.
    // Returns whether the field's focus now matches the request.
    public boolean setSearchFocused(boolean focused) {
        if (focused) {
            if (queryField.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(queryField, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            queryField.clearFocus();
        }
        return queryField.hasFocus() == focused;
    }

    public String getQuery() {
        return queryField.getText().toString();
    }

    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        focusListener = listener;
    }

    public void setOnLeftMenuClickListener(OnLeftMenuClickListener listener) {
        leftMenuListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemListener = listener;
    }

    public void setOnQueryChangeListener(OnQueryChangeListener listener) {
        queryListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryField.getWindowToken(), 0);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
