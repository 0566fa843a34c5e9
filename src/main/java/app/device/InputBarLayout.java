/*
 * Builds a single-row input bar: a white RelativeLayout filling its parent, a button with a
 * transparent background vertically centered at the right edge, and the given EditText filling the
 * space to its left. The constructor builds the layout once, and click listeners set on the bar
 * are handed to the button.
 */
package app.device;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayerGameActivity;

public final class InputBarLayout extends RelativeLayout {
    public final Context context;
    public final Rect margins;
    public Button button;
    public final EditText input;
    public final Rect padding;

    public InputBarLayout(Context context, EditText inputEditText) {
        super(context);
        this.input = inputEditText;
        this.context = context;
        // 16 pixels on each side, applied as the layout's padding at the end of buildLayout;
        // changing the rect later has no effect unless buildLayout runs again.
        this.padding = new Rect(16, 16, 16, 16);
        this.margins = new Rect(0, 0, 0, 0);
        // Must run in the constructor because setOnClickListener dereferences button.
        this.buildLayout();
        this.setBackgroundColor(Color.WHITE);
    }

    public void buildLayout() {
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button = new Button(context);

        // A generated id lets the EditText's LEFT_OF rule refer to the button.
        this.button.setId(View.generateViewId());
        // The identifier is resolved in the android framework package rather than the app's, and
        // setText(int) loads it as a resource.
        this.button.setText(context.getResources().getIdentifier(UnityPlayerGameActivity.a("2E3B"),
                UnityPlayerGameActivity.a("3224393F2734"), "android"));
        RelativeLayout.LayoutParams buttonParams =
                new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.button.setLayoutParams(buttonParams);
        // Transparent replaces the default button background.
        this.button.setBackgroundColor(Color.TRANSPARENT);
        this.addView(this.button);
        this.input.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // LEFT_OF together with MATCH_PARENT width stretches the input from the left padding up to
        // the button, so text never runs under it.
        layoutParams.addRule(RelativeLayout.LEFT_OF, button.getId());
        this.input.setLayoutParams(layoutParams);
        this.addView(this.input);
        this.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    @Override
    public final void setOnClickListener(OnClickListener listener) {
        // Only the button receives the listener; taps on the bar's own background are not routed
        // to it.
        this.button.setOnClickListener(listener);
    }
}
