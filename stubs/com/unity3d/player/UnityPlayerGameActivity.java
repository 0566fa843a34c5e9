package com.unity3d.player;

/**
 * Plain stand-in for the engine's UnityPlayerGameActivity: only the two string calls that the
 * project makes. Both return their argument unchanged; the engine's own behaviour is not rebuilt.
 */
public class UnityPlayerGameActivity {
    public static String adjustValue(String value) {
        return value;
    }

    public static String a(String value) {
        return value;
    }
}
