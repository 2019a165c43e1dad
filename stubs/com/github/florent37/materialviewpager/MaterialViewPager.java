package com.github.florent37.materialviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the MaterialViewPager library, which can't be had: a plain column holding a
 * Toolbar with a refresh icon, and a ViewPager below it. It has no header image.
 */
public class MaterialViewPager extends LinearLayout {
    private final Toolbar toolbar;
    private final ImageView refreshImage;
    private final ViewPager viewPager;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new Toolbar(context);
        toolbar.setBackgroundColor(0xFF1565C0);
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshImage = new ImageView(context);
        refreshImage.setImageResource(android.R.drawable.ic_popup_sync);
        refreshImage.setContentDescription("Rescan");
        toolbar.addView(refreshImage, new Toolbar.LayoutParams(Gravity.END));
        viewPager = new ViewPager(context);
        viewPager.setId(com.q4u.duplicatevideoremover.R.id.view_pager);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getRefreshImage() {
        return refreshImage;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** The real header darkens its image; this one has none. */
    public void setImageHeaderDarkLayerAlpha() {
    }
}
