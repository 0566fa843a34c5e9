/*
 * Sets the owner view's background to a two-layer drawable when run. A solid black ColorDrawable
 * is drawn first and the owner view's bitmap is drawn over it, so any area the bitmap leaves
 * transparent shows black.
 */
package app.device;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class BackgroundLayerSetter implements Runnable
{
    public final ScreenshotCopyListener owner;

    public BackgroundLayerSetter (ScreenshotCopyListener owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run ()
    {
        ColorDrawable backgroundColor = new ColorDrawable(Color.BLACK);
        BitmapDrawable screenshot = new BitmapDrawable(
            owner.view.getResources(), owner.view.bitmap);
        LayerDrawable drawable = new LayerDrawable(
            new Drawable[] {backgroundColor, screenshot});
        owner.view.setBackground(drawable);
    }
}
