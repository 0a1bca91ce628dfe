package com.daltavik.bookingtool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Renders each Options entry as an icon and a label. A tap routes to the matching CompanyActivity
 * action.
 */
public class CompanyOptionListingAdapter extends RecyclerView.Adapter<CompanyOptionListingAdapter.MyViewHolder> {
    private ArrayList<Options> mDataset;
    private Context mContext;

    // Provide a suitable constructor (depends on the kind of dataset)
    public CompanyOptionListingAdapter(ArrayList<Options> myList, Context myContext) {
        // The list is held by reference, so the activity's edits appear once it calls
        // notifyDataSetChanged.
        mDataset = myList;
        mContext = myContext;
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View v) {
            super(v);
            textView = v.findViewById(R.id.titleTextView);
            imageView = v.findViewById(R.id.imageView);

        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_options_list_item, parent, false);

        return new MyViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Declared final so the click listener below can capture it.
        final Options option = mDataset.get(position);
        holder.textView.setText(option.action);
        Resources resources = mContext.getResources();
        // getIdentifier returns 0 when no drawable has that name. getDrawable(0) then throws, and
        // the catch shows app_icon. For example, an icon name with no matching drawable shows
        // app_icon.
        int resourceId = resources.getIdentifier(option.icon, "drawable", mContext.getPackageName());

        try {
            Drawable image = resources.getDrawable(resourceId);
            holder.imageView.setImageDrawable(image);
        } catch (Exception ex) {
            holder.imageView.setImageResource(R.drawable.app_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){
                // Handlers are chosen by comparing actionID with the activity's ID fields.
                // HOME_PAGE and BOOKING open a URL, INSTRUCTIONS and ABOUT_US render HTML.
                if (mContext instanceof CompanyActivity) {
                    // The first matching branch wins. In this chain an id of 6 always reaches the
                    // ABOUT_US branch.
                    if (option.actionID == ((CompanyActivity) mContext).BOOKING_ACTION_ID) {
                        ((CompanyActivity) mContext).browsePage(option.value);
                    } else if (option.actionID == ((CompanyActivity) mContext).INSTRUCTIONS_ACTION_ID) {
                        ((CompanyActivity) mContext).browseHtml(option.value);
                    } else if (option.actionID == ((CompanyActivity) mContext).CALL_ACTION_ID) {
                        ((CompanyActivity) mContext).callNumber(option.value);
                    } else if (option.actionID == ((CompanyActivity) mContext).MESSAGE_ACTION_ID) {
                        ((CompanyActivity) mContext).message(option.value);

                    } else if (option.actionID == ((CompanyActivity) mContext).HOME_PAGE_ACTION_ID) {
                        ((CompanyActivity) mContext).browsePage(option.value);
                    } else if (option.actionID == ((CompanyActivity) mContext).ABOUT_US_ACTION_ID) {
                        ((CompanyActivity) mContext).browseHtml(option.value);
                    }
                } else {
                    if (option.actionID == ((CompanyActivity) mContext).PRICES_ACTION_ID) {
                        ((CompanyActivity) mContext).browsePage(option.value);
                    } else if (option.actionID == ((CompanyActivity) mContext).SCHEDULE_ACTION_ID) {
                        ((CompanyActivity) mContext).browsePage(option.value);
                    }

                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
