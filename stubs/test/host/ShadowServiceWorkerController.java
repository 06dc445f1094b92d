package host;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the WebView provider's service worker controller, which Robolectric's WebView
 * lacks: Cordova's WebView client sets its service worker client here, and nothing else runs.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {
    private static final ServiceWorkerController controller = new ServiceWorkerController() {
        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            return null;
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
        }
    };

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return controller;
    }
}
