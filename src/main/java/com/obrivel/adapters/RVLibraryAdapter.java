/*
 * Feeds a RecyclerView of library books from an internal list that starts empty, grows through
 * addList and is emptied by clearItems. Each bound row shows the title, author and abstract, a
 * percentage rating as text and as stars, a cover loaded by Glide, and a flag chosen from the
 * language code. Each time a higher position is bound than before, that row scales in from its
 * centre, tracked by lastPosition. A row leaving the window drops any animation still running.
 */
package com.obrivel.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obrivel.library.BookInformation;
import com.obrivel.volley.URLFactory;

import cz.malpal.obrivel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RVLibraryAdapter extends RecyclerView.Adapter<RVLibraryAdapter.BookListItemHolder> {

    /**
     * Highest position already animated; -1 means none, so position 0 animates first.
     */
    private int lastPosition = -1;
    private Fragment fragment;
    private Context context;
    private List<BookInformation> bookInformationList;
    private RequestOptions requestOptions;


    public RVLibraryAdapter(Fragment fragment, Context context){

        this.fragment = fragment;
        this.context = context;
        bookInformationList = new ArrayList<>();
        // Shared by every cover load: the default cover shows until the image arrives, and
        // DiskCacheStrategy.ALL keeps images in Glide's disk cache.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.default_cover)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public BookListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_book_item, parent, false);

        return new BookListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(BookListItemHolder holder, int position) {
        BookInformation bookInformation = bookInformationList.get(position);
        holder.bookName.setText(bookInformation.title);
        holder.authorName.setText(bookInformation.author);
        holder.abst.setText(bookInformation.abstrakt);
        String ratingText = bookInformation.ratings +"%";
        holder.perc.setText(ratingText);
        holder.rating.setStepSize(0.1f);
        // Maps a percentage onto five stars: a rating of 73 shows "73%" and 73/20 = 3.65 stars,
        // drawn at the bar's 0.1 step size.
        float ratingValue = (float)bookInformation.ratings/20.0f;
        holder.rating.setRating(ratingValue);

        String imageURL = URLFactory.generateSmallCoverImage(bookInformation.id);
        // Glide.with(fragment) ties the load to the fragment's lifecycle, and loading into a
        // reused ImageView replaces any load still pending for it.
        Glide.with(fragment)
                .load(imageURL)
                .apply(requestOptions)
                .into(holder.bookImage);

        // Codes match without regard to case; EN and SK get their own flags and any other value
        // gets the Czech flag.
        if(bookInformation.language.equalsIgnoreCase("EN")){
            holder.language.setImageResource(R.drawable.unitedkingdom);
        } else if(bookInformation.language.equalsIgnoreCase("SK")) {
            holder.language.setImageResource(R.drawable.slovakia);
        } else {
            holder.language.setImageResource(R.drawable.czechrepublic);
        }

        setAnimation(holder.itemView, position);
    }

    private void setAnimation(View viewToAnimate, int position) {
        // A row bound again at or below the last animated position, as when scrolling back,
        // appears without animation.
        if (position > lastPosition) {
            android.view.animation.ScaleAnimation anim = new ScaleAnimation( 0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );

            Random rand = new Random();
            // nextInt(501) gives 0 to 500 inclusive, so each new row grows over at most half a
            // second.
            int randomResult = rand.nextInt(501);
            anim.setDuration(randomResult);
            viewToAnimate.startAnimation(anim);
            lastPosition = position;
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BookListItemHolder holder) {
        // Stops any running scale so the view is not reused mid-animation.
        holder.clearAnimation();
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return bookInformationList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public BookInformation getItem(int i){
        return this.bookInformationList.get(i);
    }

    class BookListItemHolder extends RecyclerView.ViewHolder {



        public TextView bookName;
        public TextView authorName;
        public ImageView language;
        public TextView abst;
        public TextView perc;
        public RatingBar rating;
        public ImageView bookImage;

        public BookListItemHolder(View itemView) {
            super(itemView);

            bookName = itemView.findViewById(R.id.book_name);
            authorName = itemView.findViewById(R.id.author_name);
            language = itemView.findViewById(R.id.flag);
            abst = itemView.findViewById(R.id.abst);
            perc = itemView.findViewById(R.id.perc);
            rating = itemView.findViewById(R.id.rating);
            bookImage = itemView.findViewById(R.id.book_image_cover);
        }

        public void clearAnimation()
        {
            itemView.clearAnimation();
        }

    }

    public void addList(List<BookInformation> bookList){
        // Appends after the books already held and redraws every row.
        bookInformationList.addAll(bookList);
        notifyDataSetChanged();
    }

    public void clearItems(){
        bookInformationList.clear();
        // The rows that come next are new, so they scale in again from position 0.
        lastPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself; changes made through it reach the RecyclerView only after a
     * notify call.
     */
    public List<BookInformation> getBookInformationList() {
        return bookInformationList;
    }
}
