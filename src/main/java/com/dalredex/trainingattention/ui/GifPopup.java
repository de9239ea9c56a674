/*
 * Shows a centred popup from the XPopup library that inflates popup_gif and, once created, has
 * Glide load the zuqiu drawable into its ivPic image view.
 */
package com.dalredex.trainingattention.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.core.CenterPopupView;
import com.dalredex.trainingattention.R;

/**
 * 显示gif弹窗
 */
public class GifPopup extends CenterPopupView {
    public GifPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_gif;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        ImageView iv = findViewById(R.id.ivPic);
        // RESOURCE keeps only the decoded result in Glide's disk cache, not the original data.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this).load(R.drawable.zuqiu).apply(options).into(iv);
    }
}
