package app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.function.ToIntFunction;

/**
 * The engine's host Context, as the tests and the example stand in for it: it answers the code's
 * hidden-name lookups without reading the names.
 */
public final class Hosts {
    /** A Context whose every system service is the one that the job needs. */
    public static Context serving(Context base, Object service) {
        return new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                return service;
            }
        };
    }

    /** A Context whose Resources answer getIdentifier with the id picked for the plain type. */
    @SuppressWarnings("deprecation")
    public static Context answering(Context base, ToIntFunction<String> idForType) {
        Resources real = base.getResources();
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                return idForType.applyAsInt(type);
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
