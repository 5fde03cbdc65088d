/*
 * Shows page-number labels built from PageInfo entries and passes each tap to an
 * OnPageNumClickListener, handing over the tapped holder. The holder's index field carries that
 * page's PageInfo index. The selection lives in the PageInfo objects themselves: selectPage clears
 * every flag, marks one and rebinds all rows so each label's selected state matches.
 */
package helloworld.com.projecthelloworld.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import helloworld.com.projecthelloworld.R;
import helloworld.com.projecthelloworld.model.PageInfo;

import java.util.List;

public final class PageNumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PageInfo> pages;
    OnPageNumClickListener listener;

    private Context context;
    private LayoutInflater inflater;

//________________________________________________________________
//    Constructor.

    public PageNumAdapter(Context context, List<PageInfo> pages, OnPageNumClickListener listener) {
        this.context = context;
        this.pages = pages;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

//_______________________________________________________________
//    Public methods.

    @Override
    public final int getItemCount() {
        return pages.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_story_page_num, parent, false); //Inflating the layout
        return new PageNumViewHolder(view); //Creating ViewHolder and passing the object of type view
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final PageNumViewHolder viewHolder = (PageNumViewHolder) holder;
        // Uses getAdapterPosition for the lookups rather than the position parameter.
        viewHolder.pageNumText.setText(pages.get(holder.getAdapterPosition()).pageNum);
        // The index is copied onto the holder so the click listener can read which page was tapped
        // without looking at the list.
        viewHolder.index =pages.get(holder.getAdapterPosition()).index;
        // The selected state comes from the PageInfo flag, so a rebound row shows whatever
        // selectPage last set.
        viewHolder.pageNumText.setSelected(pages.get(holder.getAdapterPosition()).isSelected);

        //Page number click event
        viewHolder.pageNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener given to the constructor is called directly, so it must not be
                // null.
                listener.onPageClick(viewHolder);
            }
        });

    }

//_______________________________________________
//    Public methods.
    public final void selectPage(int position) {

        // Clearing every flag first leaves exactly one page selected afterwards. The position must
        // lie between 0 and size minus 1, or List.get throws.
        for (PageInfo page : pages) {
            page.isSelected = false;
        }

        pages.get(position).isSelected = true;
        // Rebinds every row so both the previously selected label and the newly selected one
        // redraw.
        notifyDataSetChanged();
    }
//_______________________________________________
//    Public static class.

    public static final class PageNumViewHolder extends RecyclerView.ViewHolder {
        private TextView pageNumText;
        /**
         * Public so an OnPageNumClickListener can read the tapped page's index.
         */
        public int index;

        private PageNumViewHolder(View view) {
            super(view);
            pageNumText = (TextView) view.findViewById(R.id.page_num_text);
        }
    }

    public interface OnPageNumClickListener {
        void onPageClick(PageNumViewHolder viewHolder);
    }
}
