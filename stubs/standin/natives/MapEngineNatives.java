// Stand-in for the map SDK's native vector engine (its renderer library), which an Android device
// has and this host doesn't: a Robolectric shadow giving the native methods of the engine's MapView
// that the map pages call the values an engine without a renderer gives. The host binds it in
// robolectric.properties.
package standin.natives;

import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.map.mobile.engine.core.MapController;
import com.evrovan.map.mobile.engine.core.MapGesture;
import com.evrovan.map.mobile.engine.core.MapView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

public class MapEngineNatives {
    @Implements(value = MapView.class, isInAndroidSdk = false)
    public static class ShadowMapView extends ShadowViewGroup {
        /** The screen density the engine's sizes are drawn for: Android's baseline, 160 dpi. */
        @Implementation
        protected static float nativeGetStandardPPI() {
            return 160f;
        }

        /** No renderer, so no native map: handle 0, for which the view calls no other native. */
        @Implementation
        protected static long nativeCreate(MapView mapView, MapGesture gesture, Camera camera,
                                           MapController controller, String path, float ppiRatio) {
            return 0;
        }
    }
}
