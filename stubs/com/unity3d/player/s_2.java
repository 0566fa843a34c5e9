package com.unity3d.player;

import android.widget.EditText;

/**
 * Plain stand-in for the engine's s_2, the soft keyboard's owner: a() gives the field's text, and
 * what it is handed is kept.
 */
public class s_2 {
    public EditText field;
    public String submitted;
    public boolean canceled;
    public boolean shown;

    public String a() {
        return field == null ? "" : field.getText().toString();
    }

    public void a(String text, boolean canceled) {
        submitted = text;
        this.canceled = canceled;
    }

    public void e() {
        shown = true;
    }
}
