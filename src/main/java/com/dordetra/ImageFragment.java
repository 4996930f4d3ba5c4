/*
 * Shows one image, loaded by Glide from the URL given to newInstance, in a zoomable PhotoView.
 * newInstance stores the URL in the arguments bundle under "url", and onViewCreated reads it back,
 * so the URL survives the system re-creating the fragment.
 */
package com.dordetra;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;

public class ImageFragment extends Fragment {

	PhotoView mPhotoView;
	private View view;
	private String url;

	public static ImageFragment newInstance(String content) {
		ImageFragment fragment = new ImageFragment();
		Bundle b = new Bundle();
		b.putString("url", content);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the view is not attached here; the fragment manager
		// attaches the returned view itself.
		view = inflater.inflate(R.layout.videoiamge_image_fragment, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments, url stays null and that null is what Glide is asked to load.
		if (getArguments() != null) {
			url = getArguments().getString("url");
		}
		//图片setview
		mPhotoView = view.findViewById(R.id.img_show_photo2);
		// 启用图片缩放功能
		mPhotoView.enable();
		mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Glide.with(this) binds the request to this fragment's lifecycle, so loading follows the
		// fragment's start and stop.
		Glide.with(this).load(url).into(mPhotoView);

	}

}
