/*
 * Robolectric shadow of Resources that lets tests give bool and string resources other values.
 * getBoolean and getString look the id up in the static VALUES map. When no value is there, they
 * call the real framework method through a @Direct reflector, so the lookup does not recurse into
 * this shadow.
 */
package com.rentalio.kitaboocloud;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Gives chosen bool and string resources other values, as another build's settings would. */
@Implements(Resources.class)
public class ResourceOverrides extends ShadowResources {
    /**
     * Keyed by resource id. The stored value must be a Boolean for bool ids and a String for
     * string ids, or the cast throws. No entry means the real resource is used.
     */
    static final Map<Integer, Object> VALUES = new HashMap<>();

    @RealObject Resources real;

    @Implementation
    protected boolean getBoolean(int id) {
        Object value = VALUES.get(id);
        return value != null ? (Boolean) value : reflector(ResourcesReflector.class, real).getBoolean(id);
    }

    @Implementation
    protected String getString(int id) {
        Object value = VALUES.get(id);
        return value != null ? (String) value : reflector(ResourcesReflector.class, real).getString(id);
    }

    @ForType(Resources.class)
    interface ResourcesReflector {
        @Direct
        boolean getBoolean(int id);

        @Direct
        String getString(int id);
    }
}
