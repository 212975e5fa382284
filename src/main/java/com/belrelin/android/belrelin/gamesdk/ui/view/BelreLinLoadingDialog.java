/*
 * Shows a modal loading indicator. The style, layout, image id and animation are all looked up by
 * resource name through MDResourceUtil. The constructor starts the animation on the inflated
 * layout's image, and that layout becomes the dialog's content.
 */
package com.belrelin.android.belrelin.gamesdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belrelin.android.belrelin.gamesdk.util.MDResourceUtil;

/**
 * 加载动画对话框
 */
public class BelreLinLoadingDialog extends Dialog {

    public BelreLinLoadingDialog(Context context) {
        super(context, MDResourceUtil.getStyle(context, "md_loading_dialog"));
        // With setCancelable(true) below, a touch outside the dialog does not close it, but the
        // back key does.
        setCanceledOnTouchOutside(false);
        View loadingview = View.inflate(context,
                MDResourceUtil.getLayout(context, "md_loading"), null);
        ImageView LoadingImage = (ImageView) loadingview
                .findViewById(MDResourceUtil.getId(context, "md_loading_img"));
        Animation loadingAnim = AnimationUtils.loadAnimation(loadingview.getContext(),
                MDResourceUtil.getAnim(context, "md_loading_anim"));
        LoadingImage.startAnimation(loadingAnim);
        setCancelable(true);
        setContentView(loadingview);
    }
}
