/*
 * Lays out a wrapping grid of rounded image thumbnails, with an optional trailing add tile and
 * optional per-item delete buttons. configure, or setEditable with 102 by 82 dp, stores the sizes
 * and flags and posts creation of the add tile. addImage posts a thumbnail that is inserted just
 * before that tile. Both run inside post(), so getWidth is known when topMarginFor picks margins,
 * and they run in call order. Calling configure before addImage therefore puts the add tile in
 * place first, which the index math expects. A delete tap removes the item, reports its index and
 * recomputes the margins of the items after it.
 */
package com.jalvatro.dogtraining.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvatro.dogtraining.R;
import com.google.android.flexbox.FlexboxLayout;

import com.bumptech.glide.Glide;
import com.jalvatro.dogtraining.util.DensityUtil;

public class RoundImageFlex extends FlexboxLayout {



    public Context context;
    public final LayoutInflater inflater;

    /**
     * Item size in dp; it is converted with dp2px wherever it is used.
     */
    public int itemWidth;
    public int itemHeight;
    public boolean hasAddButton;
    public boolean showDelete;
    public OnDeleteListener deleteListener;

    /**
     * Both margins are in dp.
     */
    public static final int MARGIN_SMALL = 6;
    public static final int MARGIN_LARGE = 12;

    public static final String TAG = "RoundImageFlex";

     public RoundImageFlex(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
     }

    // 设置编辑模式
    public void setEditable(boolean showAdd, boolean showDelete) {
         configure(showAdd,showDelete,102, 82);
     }



    // Method to add an image
     public void addImage(String imagePath) {
         post(() -> {
             // The add tile is expected to be the last child, so with it present and 3 children
             // the image goes in at index 2.
             int index = hasAddButton ? getChildCount() - 1 : getChildCount();
             View inflate = inflater.inflate(R.layout.item_flex_round_image, this,false);
             RoundImageView image = inflate.findViewById(R.id.ifr_img);
             image.setVisibility(VISIBLE);
             FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px (itemWidth), DensityUtil.dp2px(itemHeight));
             // The corner radius is in dp; RoundImageView converts it to pixels.
             image.setRadius(4);
             Glide.with(context).load(imagePath).into(image);
             if(showDelete) {
                 // With delete buttons, the image is pushed 6 dp down inside its item.
                 layoutParams.topMargin = DensityUtil.dp2px( MARGIN_SMALL);
                 View delete = inflate.findViewById(R.id.ifr_delete);
                 delete.setVisibility(VISIBLE);
                 bindDeleteClick(delete);
             }
             image.setLayoutParams(layoutParams);



             // With delete buttons, the item is 6 dp wider than the image, matching the extra
             // MARGIN_SMALL that topMarginFor counts per item.
             LayoutParams params = new LayoutParams(showDelete? DensityUtil.dp2px(itemWidth + 6) : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
             params.rightMargin = DensityUtil.dp2px((MARGIN_LARGE));
             params.topMargin = topMarginFor(index);
             addView(inflate,index,params);
             // Inserting moved the add tile to a higher index, so its row margin is recomputed.
             if(hasAddButton) {
                 View addView = getChildAt(getChildCount()-1);
                 LayoutParams addParams = (LayoutParams) addView.getLayoutParams();
                 addParams.topMargin = topMarginFor(getChildCount() - 1);
                 addView.setLayoutParams(addParams);

             }
         });

     }

    public OnAddListener addListener;

    public void setOnAddClickListener(OnAddListener addListener) {
     this.addListener = addListener;
    }
    public void setOnDeleteListener(OnDeleteListener listener) {
             deleteListener = listener;

     }

     private void bindDeleteClick(View delete) {
        delete.setOnClickListener(v -> {
            try {

                // The position is looked up at tap time, so it stays correct after earlier inserts
                // or deletes; images sit before the add tile, so it equals the image's position.
                int index = indexOfChild((View) delete.getParent());
                if(deleteListener != null) {
                    deleteListener.onDelete(index);
                }
                removeView((View) delete.getParent());
                // Removing the item shifts every later child, the add tile included, down by one
                // index, so their margins are recomputed from the freed index on.
                for(int i = index;i<getChildCount();i++) {
                    View view = getChildAt(i);
                    LayoutParams params = (LayoutParams) view.getLayoutParams();
                    params.topMargin = topMarginFor(i);
                    view.setLayoutParams(params);
                }
            } catch (Exception e) {
                // Failures are only logged; the tap is otherwise dropped.
                Log.e(TAG, " error:" + e.getMessage());

            }
        } );
     }
     /**
      * The flags and sizes apply at once; only the add tile is created later, on the posted run.
      */
     public void configure(boolean showAdd,boolean showDelete,int width,int height) {
        hasAddButton = showAdd;
        this.showDelete =showDelete;
        itemWidth = width;
        itemHeight = height;
         if(showAdd) {
             post(() -> {
                 View view = inflater.inflate(R.layout.item_flex_round_image, this,false);
                 View addButton = view.findViewById(R.id.ifr_add);
                 addButton.setVisibility(VISIBLE);
                 FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(width), DensityUtil.dp2px( height));
                 layoutParams.topMargin = DensityUtil.dp2px( MARGIN_SMALL);
                 addButton.setLayoutParams(layoutParams);
                 addButton.setOnClickListener(v -> {
                     if(addListener != null) {
                         addListener.onAdd();
                     }
                 });

                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.rightMargin = DensityUtil.dp2px(MARGIN_LARGE);
                 params.topMargin = topMarginFor(0);
                    addView(view,params);


             });

         }
     }

    /**
     * This also removes the add tile; configure has to run again to bring it back.
     */
    public void clearItems() {
         removeAllViews();
    }

    public interface OnDeleteListener {
         void onDelete( int position);
     }

    public interface OnAddListener {
         void onAdd();
     }

    // Items that no longer fit in the first row get a top margin
    private int topMarginFor(int index) {
        // Converts the content width to dp and divides it by one item's footprint to get how many
        // items fit in the first row. Example: 360 dp of content with 102 dp items and delete
        // shown gives 360 / (102 + 12 + 6) = 3, so indexes 0 to 2 get 0 and index 3 and up get 12
        // dp. Before layout the width is 0, so every index gets the margin.
        int maxWidth = DensityUtil.px2dp(context, getWidth()) - DensityUtil.px2dp(context, getPaddingLeft()) - DensityUtil.px2dp(context, getPaddingRight());
        return  index  >= maxWidth / (itemWidth + MARGIN_LARGE + (showDelete? MARGIN_SMALL : 0)) ? DensityUtil.dp2px(MARGIN_LARGE) : 0;

    }
}
