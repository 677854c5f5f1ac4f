/*
 * Fills gallery cells with images for a Vector of GalleryImageItem, loading each image URL through
 * Universal Image Loader. The rounded-corner options are built once in the constructor and shared
 * by every cell. It keeps no ViewHolder: getView inflates a cell only when none is recycled and
 * looks up the ImageView on every call.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.GalleryImageItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class GalleryImageAdapter extends ArrayAdapter<GalleryImageItem> {

    private MainScreen activity;
    private LayoutInflater layoutInflater;
    private int viewId;
    private DisplayImageOptions options;
    
    public GalleryImageAdapter(MainScreen activity, int viewId, Vector<GalleryImageItem> galleryImageItem) {
        super(activity, viewId, galleryImageItem);
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.viewId = viewId;
        
        // The empty logo stands in while loading, for an empty URI and on failure. An empty string
        // that passes the null check below therefore still ends with the logo. Images get a 20
        // pixel corner radius and are cached on disk.
        options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.empty_logo)
			.showImageForEmptyUri(R.drawable.empty_logo)
			.showImageOnFail(R.drawable.empty_logo)
			.displayer(new RoundedBitmapDisplayer(20))
			.cacheOnDisc()
			.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        if (row == null)
        {
            row = layoutInflater.inflate(viewId, null);
        }
        // The lookup runs on each call, whether the cell is new or recycled.
        ImageView thumbnail = (ImageView) row.findViewById(R.id.gallery_item);
        
        GalleryImageItem galleryImageItem = getItem(position);
        // The loader is called only for a non-null URL; otherwise the cell shows the empty logo.
        if (galleryImageItem.imageUrl != null) {
            ImageLoader.getInstance().displayImage(galleryImageItem.imageUrl, thumbnail, options);
        } else {
            thumbnail.setImageResource(R.drawable.empty_logo);
        }

        return row;
    }
}
