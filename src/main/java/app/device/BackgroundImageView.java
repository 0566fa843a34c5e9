/*
 * Fills the view with a solid color and can center one drawable resource image over it, resized to
 * the view's size according to a scale mode. The constructor looks up the image and color
 * resources by name in the app package and applies the color at once. onLayout decodes the image
 * once, computes the target size and sets a two-layer drawable as the background.
 * onDetachedFromWindow recycles whichever bitmaps exist. Until a layout pass with a nonzero size
 * runs, only the color shows.
 */
package app.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import com.unity3d.player.UnityPlayerGameActivity;

public final class BackgroundImageView extends View {
    /**
     * Starts as black and is replaced by the named color resource when one exists; used both as
     * the plain background and as the layer beneath the image.
     */
    public int backgroundColor;
    /**
     * Passed through IntArrayUtil.toIndex in onLayout: index 0 only shrinks, 1 and 2 scale to one
     * axis, and any other index keeps the source size.
     */
    public final int scaleMode;
    public Bitmap sourceBitmap;
    /**
     * The bitmap last installed; its size is compared on each layout so an unchanged size skips
     * rebuilding.
     */
    public Bitmap scaledBitmap;
    /**
     * Zero when no drawable of that name exists, in which case onLayout returns at once and only
     * the color shows.
     */
    public final int imageResId;

    public BackgroundImageView(Context context, int scaleMode) {
        super(context);
        backgroundColor = Color.BLACK;
        this.scaleMode = scaleMode;

        imageResId = getResources().getIdentifier(
                UnityPlayerGameActivity.a("343E2222300C3A3B2F5A263118322027373A3B"), "drawable", getContext().getPackageName());
        if (imageResId != 0)
            forceLayout();

        int colorId = getResources().getIdentifier(
                UnityPlayerGameActivity.a("32242A2220301A3F224F3C3A1422222E332711282C25493D3D322F340839253C3B"),
                "color",
                getContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, so black stays as the default.
        if (colorId != 0)
            backgroundColor = getResources().getColor(colorId, getContext().getTheme());

        // Applied now so the view is filled before the first layout builds the image layer.
        setBackgroundColor(backgroundColor);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling after recycle makes a later onLayout decode and scale again if the view is
        // reattached.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (imageResId == 0) {
            return;
        }

        if (sourceBitmap == null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled false keeps the decoded pixels at the file's size rather than the screen
            // density, so the aspect math below uses true dimensions.
            opts.inScaled = false;
            sourceBitmap = BitmapFactory.decodeResource(getResources(), imageResId, opts);
        }

        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // An unmeasured view has zero size; returning avoids an infinite aspect ratio and a
        // zero-size scaled bitmap.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }

        float imageAspectRatio = (float) srcWidth / srcHeight;
        float screenAspectRatio = (float) viewWidth / (float) viewHeight;
        boolean horizontal = screenAspectRatio <= imageAspectRatio;
        switch (IntArrayUtil.toIndex(scaleMode)) {
            case 0:
                // Shrink only: a 2000x1000 image in a 1000x1000 view becomes 1000x500 here, and
                // the height step is skipped because 500 fits; smaller images keep their size.
                if (viewWidth < srcWidth) {
                    srcWidth = viewWidth;
                    srcHeight = (int) ((float) viewWidth / imageAspectRatio);
                }

                if (viewHeight < srcHeight) {
                    srcHeight = viewHeight;
                    srcWidth = (int) ((float) viewHeight * imageAspectRatio);
                }
                break;
            case 1:
            case 2:
                // Scale mode 3 flips the axis choice. Example: 1920x1080 image, 1080x1920 view,
                // horizontal true: fitting width gives 1080x607 with bands above and below;
                // fitting height gives 3413x1920, which runs past the view's sides.
                if (scaleMode == 3 ? !horizontal : horizontal) {
                    // Scale to fit width
                    srcWidth = viewWidth;
                    srcHeight = (int) ((float) srcWidth / imageAspectRatio);
                } else {
                    // Scale to fit height
                    srcHeight = viewHeight;
                    srcWidth = (int) ((float) srcHeight * imageAspectRatio);
                }
                break;
        }

        if (scaledBitmap != null) {
            if (scaledBitmap.getWidth() != srcWidth || scaledBitmap.getHeight() != srcHeight) {
                // createScaledBitmap can return the source itself for an unchanged size, so a
                // bitmap shared with sourceBitmap is not recycled here.
                if (scaledBitmap != sourceBitmap) {
                    scaledBitmap.recycle();
                    scaledBitmap = null;
                }
            } else {
                return;
            }
        }

        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, srcWidth, srcHeight, true);
        // Matching the display density makes BitmapDrawable draw one bitmap pixel per screen pixel
        // instead of rescaling.
        scaledBitmap.setDensity(this.getResources().getDisplayMetrics().densityDpi);
        ColorDrawable background = new ColorDrawable(backgroundColor);
        BitmapDrawable foreground = new BitmapDrawable(getResources(), scaledBitmap);
        // The color layer fills whatever the image leaves uncovered.
        foreground.setGravity(Gravity.CENTER);
        LayerDrawable combined = new LayerDrawable(new Drawable[]{background, foreground});
        setBackground(combined);
    }
}
