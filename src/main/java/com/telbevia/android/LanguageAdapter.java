package com.telbevia.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.sharekit.AdmobAds;
import com.bramerel.sharekit.CommonMethods;

/**
 * The language screen's rows: a flag and a name each. A tap picks the language, stores its code
 * under languageToLoad and applies it; the preloaded ad is then shown in the ad container.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {
    /** The picked row, or -1 while none is picked. */
    public static int selctedPos = -1;

    private final String[] title;
    private final TypedArray imgres;
    private final Context context;
    private final LinearLayout nativeAdContainer;
    private final AdmobAds admobAds;
    private final String[] codes;
    private final CommonMethods commonMethods;

    public LanguageAdapter(String[] title, TypedArray imgres, Context context, LinearLayout nativeAdContainer, AdmobAds admobAds) {
        this.title = title;
        this.imgres = imgres;
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
        this.admobAds = admobAds;
        this.codes = context.getResources().getStringArray(R.array.languagecodes);
        this.commonMethods = new CommonMethods(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(title[position]);
        holder.flag.setImageResource(imgres.getResourceId(position, 0));
        holder.selected.setChecked(position == selctedPos);
        holder.itemView.setOnClickListener(v -> {
            selctedPos = holder.getAdapterPosition();
            commonMethods.saveString("languageToLoad", codes[selctedPos], context);
            commonMethods.updateLocale(codes[selctedPos]);
            notifyDataSetChanged();
            if (admobAds != null && nativeAdContainer != null) {
                admobAds.displayAdmobAdOnLoad_Lang();
            }
        });
    }

    @Override
    public int getItemCount() {
        return title.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;
        final RadioButton selected;

        ViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.language_flag);
            name = itemView.findViewById(R.id.language_name);
            selected = itemView.findViewById(R.id.language_selected);
        }
    }
}
