/*
 * Shows a list of Akce entries as rows. Each row has the entry's trimmed description, an image
 * whose visibility is set by one flag fixed at construction, and one shared touch listener. Items
 * are appended through addAllAction, and getView fills either a recycled row or a newly inflated
 * one.
 */
package com.obrivel.adapters;

import actions.Akce;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.malpal.obrivel.R;

import java.util.List;

/**
 * Custom adapter for gameAction list in game activity
 */
public class GameActionAdapter extends ArrayAdapter<Akce> {

    private int listItemResId;
    private View.OnTouchListener onTouchRowListener;
    private boolean useClickProtection;


   /**
    * Passes only the layout id to ArrayAdapter, so the adapter starts with its own empty list.
    */
   public GameActionAdapter(Context context, int listItemResId,View.OnTouchListener onTouchRowListener,boolean useClickProtection) {
       super(context, listItemResId);
       this.listItemResId=listItemResId;
       this.onTouchRowListener=onTouchRowListener;

       this.useClickProtection=useClickProtection;

    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v=view;
        // Inflates only when the list offers no recycled row; attach is false because the ListView
        // adds the row itself.
        if (v==null){
            LayoutInflater vi = LayoutInflater.from(getContext());
            v= vi.inflate(listItemResId, parent, false);
        }
        TextView textView = v.findViewById(R.id.decision_text);
        String akceString=getItem(position).getPopisek();

        // A null description passes through as null; any other loses its leading and trailing
        // whitespace.
        textView.setText(akceString!=null?akceString.trim():akceString);
        ImageView imageView=v.findViewById(R.id.decision_item_image);
        if(useClickProtection)
            imageView.setVisibility(View.VISIBLE);
        else
            imageView.setVisibility(View.GONE);
        v.setOnTouchListener(onTouchRowListener);
        return v;
    }

    @Override
    public Akce getItem(int position) {
        return super.getItem(position);
    }



    /**
     * makes loop and adds all actions
     * @param actionList list of actions
     */
    public void addAllAction(List<Akce> actionList){
        for(int x=0; x<actionList.size();x++){
            add(actionList.get(x));
        }
    }


}
