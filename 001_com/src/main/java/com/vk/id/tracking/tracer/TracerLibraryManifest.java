/*
 * Supplies fixed configuration to the Tracer library through the TracerLiteManifest interface;
 * each method returns a constant, so the namespace, version, app token and environment cannot
 * change at runtime.
 */
package com.vk.id.tracking.tracer;

import ru.ok.tracer.manifest.TracerLiteManifest;

/**
 * This manifest provides the necessary configuration for the Tracer library.
 */
public final class TracerLibraryManifest implements TracerLiteManifest {

    private static final String NAMESPACE = "com.vk.id.tracking.tracer";
    private static final String VERSION_NAME = "2.7.0";

    private static final String RELEASE_APP_TOKEN = "YOUR_TRACER_APP_TOKEN";

    private static final String RELEASE_ENVIRONMENT = "release";

    @Override
    public String namespace() {
        return NAMESPACE;
    }

    @Override
    public String versionName() {
        return VERSION_NAME;
    }

    @Override
    public String appToken() {
        return RELEASE_APP_TOKEN;
    }

    @Override
    public String environment() {
        return RELEASE_ENVIRONMENT;
    }

    @Override
    public String buildUuid() {
        // No build UUID is given, so every call returns null.
        return null;
    }

    @Override
    public boolean isDisabled() {
        // Returning false means the manifest never reports itself as disabled.
        return false;
    }
}
