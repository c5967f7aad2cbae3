/*
 * Supplies RecyclerView rows from a TypedArray of drawable resource ids, one row per entry, with
 * the key given at construction steering layout, view lookup and binding. RecyclerView calls
 * onCreateViewHolder, whose MyViewHolder reads the same key to find its image view.
 * onBindViewHolder then sets that view's background from the array entry at the row's position.
 */
package com.telbevia.android.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telbevia.android.R;

/**
 * Adapter whose binding is chosen by recylerviewClicked; every key uses the appstemplate_adapter
 * row, and "apps_templates" and "advertise_templates" find and bind its image view.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

    private Context context;
    private Typeface Roboto_Bold, Roboto_Medium;
    private TypedArray image_template;
    private String recylerviewClicked;
    private String[] text_template, text_template_desc;

    /**
     * Keeps the TypedArray itself, so the caller must not recycle it while the list can still
     * count or bind rows.
     */
    public CustomAdapter(Context context, TypedArray image_template, String[] text_template_desc, String recylerviewClicked)
    {
        this.context=context;
        this.image_template=image_template;
        this.recylerviewClicked=recylerviewClicked;
        this.text_template_desc= text_template_desc;


        Roboto_Bold = ResourcesCompat.getFont(context, R.font.roboto_bold_0);
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each key handled assigns the appstemplate_adapter row.
        int resId=0;

        // Any key outside these three leaves resId at 0 when it reaches inflate.
        switch (recylerviewClicked)
        {
            case "apps_templates":

                    resId=R.layout.appstemplate_adapter;
                break;

            case "advertise_templates":
                    resId=R.layout.appstemplate_adapter;
                break;

            case "apps_stickers":
                    resId=R.layout.appstemplate_adapter;
                break;


        }

        // Passing false uses the parent's layout params but leaves attaching the row to
        // RecyclerView.
        View view= LayoutInflater.from(parent.getContext()).inflate(resId,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        switch (recylerviewClicked)
        {
            case "apps_templates":

                try {

                // For position 2, getResourceId(2, 0) gives the drawable id at index 2; an index
                // with no resource gives 0, and a zero id clears the background.
                holder.template_imageView.setBackgroundResource(image_template.getResourceId(position,0));

                    } catch (Exception e) {
                            // A failed lookup is only logged, and the row keeps whatever
                            // background the recycled view had.
                            e.printStackTrace();
                    }
                break;

            case "advertise_templates":

                    holder.template_imageView.setBackgroundResource(image_template.getResourceId(position,0));

                break;


        }


    }



    @Override
    public int getItemCount() {

        // Counts every array entry, so apps_stickers also gets one row per entry even though it
        // binds nothing.
        return image_template.length();
    }




    /**
     * Inner class, so it reads the adapter's key; the image view is found only for keys that
     * onBindViewHolder binds, and stays null for apps_stickers.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener    {


        TextView template_textView, templateTitle, templateDesc, template_adText;
        ImageView template_imageView;
        CardView mCardView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            switch (recylerviewClicked)
            {
                case "apps_templates":
                        template_imageView=itemView.findViewById(R.id.appstemplate_image);

                    break;

                case "advertise_templates":
                        template_imageView=itemView.findViewById(R.id.appstemplate_image);

                    break;

                case "apps_stickers":


                    break;

            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }


    }










}
