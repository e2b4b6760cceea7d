/*
 * Bottom sheet that shows a contact image with a close button. createView inflates concat_layout
 * and caches the container, close button and image views. initListener then binds the close button
 * to dismiss(), so it relies on createView having run. initData, onDestroy and showLoginDialog
 * only delegate to the base class or do nothing.
 */
package com.jalvatro.dogtraining.ui.fragment.other.concat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.dogtraining.R;
import com.jalvatro.dogtraining.ui.fragment.commen.SheetFragment;

public class ConcatQrCodeFragment extends SheetFragment {

    public static ConcatQrCodeFragment newInstance() {
        return new ConcatQrCodeFragment();
    }

    public ViewGroup container;
    public ImageView closeButton;
    public ImageView qrImage;
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view=inflater.inflate(R.layout.concat_layout,container,false);
        // The this. prefix matters because the parameter named container shadows the field;
        // without it the lookup would be assigned to the parameter and the field would stay null.
        this.container=view.findViewById(R.id.cl_container);
        closeButton=view.findViewById(R.id.cl_close);
        qrImage=view.findViewById(R.id.cl_img);
        return view;
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoginDialog(FragmentActivity activity) {
        super.showLoginDialog(activity);
    }
}
