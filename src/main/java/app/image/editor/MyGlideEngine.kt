/*
 * Thumbnail loader for the Matisse picker: each Uri is decoded as a bitmap, sized to resize ×
 * resize pixels and centre-cropped, with the given placeholder shown until it arrives.
 */
package app.image.editor

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

/**
 * 图片选择器用 Glide 加载缩略图
 */
class MyGlideEngine : ImageEngine {
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri) {
        Glide.with(context).asBitmap().load(uri)
            .apply(RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop())
            .into(imageView)
    }
}
