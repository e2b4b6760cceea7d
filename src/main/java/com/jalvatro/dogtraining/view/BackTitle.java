/*
 * Title bar with a back arrow and a text label inflated from view_back_title. A tap on the arrow
 * is forwarded to the OnBackListener set through setOnBackListener, and setTitle fills the label.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvatro.dogtraining.R;

public class BackTitle extends FrameLayout {
    public ImageView backButton;
    public TextView titleText;

    public OnBackListener onBackListener;

    public BackTitle(@NonNull Context context) {
        this(context, null);
    }

    public BackTitle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, inflate returns this view, so the title colour below is applied
        // to the BackTitle itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_back_title, this, true);
        view.setBackgroundColor(getResources().getColor(R.color.title_color));
        backButton = view.findViewById(R.id.vbt_back);
        titleText = view.findViewById(R.id.vbt_text);

        backButton.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after construction; with none
            // set, the tap does nothing.
            if(onBackListener != null)
                onBackListener.onBack();
        });
    }

    public void setOnBackListener(OnBackListener onBackListener) {
        // Setting a listener also makes the arrow visible.
        this.backButton.setVisibility(VISIBLE);
        this.onBackListener = onBackListener;
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public interface OnBackListener {
        void onBack();
    }
}
