/*
 * Fills list rows with each item's title and cover image. getView reuses or inflates a row and
 * sets the title. It then starts an asynchronous cover fetch whose listener swaps in a no-cover
 * drawable when the image fails or is too small.
 */
package com.pritetor.hhhlmobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;

import java.util.List;

public class CatalogAdapter extends ArrayAdapter<ObjItem>
{
	/**
	 * Layout resource inflated into each new row.
	 */
	int resource;
	String response;
	Context context;
	FetchableImageView image;

	//Initialize adapter
	public CatalogAdapter(Context context, int resource, List<ObjItem> items)
	{
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LinearLayout newView;
		final ObjItem w = getItem(position);

		// Inflate a new view if necessary.
		if (convertView == null)
		{
			// Each new row is a LinearLayout holding the inflated layout, which is why a recycled
			// convertView can be cast back to LinearLayout.
			newView = new LinearLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(resource, newView, true);
		}
		else
		{
			newView = (LinearLayout) convertView;
		}

		//Load List Items
		TextView name = (TextView) newView.findViewById(R.id.lblTitle);
		name.setText(w.title);

		image = (FetchableImageView) newView.findViewById(R.id.coverImage);
		// The field is overwritten on every getView call, so the listener captures this local to
		// update its own row.
		final FetchableImageView itemImage = image;
		image.setListener(new FetchableImageView.FetchableImageViewListener()
		{
			@Override
			public void onImageFetched(Bitmap bitmap, String imageUrl)
			{
				// A tiny image means there is no real cover
				if (bitmap.getWidth() < 5)
				{
					itemImage.setImageResource(R.drawable.nocover_small);
				}
			}

			@Override
			public void onImageFailure(String imageUrl)
			{
				itemImage.setImageResource(R.drawable.nocover_small);
			}
		});
		image.setImage(w.coverimage, R.drawable.nocover_small);


		//Return List Item
		return newView;
	}
}
