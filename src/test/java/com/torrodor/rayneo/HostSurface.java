package com.torrodor.rayneo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torrodor.stubs.Stubs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/** The host has no display: gives the activity's video view a surface and tells its callbacks, as a device does. */
public final class HostSurface {
    /** Runs the main looper until done holds (the GL thread and the workers run on their own). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Starts the activity on a surface, once its renderer and depth engine are ready. */
    public static MainActivity launch() throws Exception {
        Stubs.start();
        Start.registerCodecs();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        create(activity);
        idleUntil(() -> activity.renderer != null && activity.depthEngine != null);
        return activity;
    }

    public static void create(MainActivity activity) {
        ShadowSurfaceView.FakeSurfaceHolder fake = shadowOf(activity.surfaceView).getFakeSurfaceHolder();
        Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(HostSurface.class.getClassLoader(), new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }
}
