// Stand-in for Tracer's TracerLiteManifest (ru.ok.tracer.manifest): the settings a library gives the
// crash tracer.
package ru.ok.tracer.manifest;

public interface TracerLiteManifest {
    String namespace();

    String versionName();

    String appToken();

    String environment();

    String buildUuid();

    boolean isDisabled();
}
