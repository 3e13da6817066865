package com.norratia.android.core;

/**
 * A GPU renderer, by its renderer, vendor and version strings.
 */
public class RendererInfo {
    /**
     * Plain public fields, listed in EncoderConfig.unsupportedRenderers.
     */
    public String renderer;
    public String vendor;
    public String version;

    public RendererInfo(String renderer, String vendor, String version) {
        this.renderer = renderer;
        this.vendor = vendor;
        this.version = version;
    }
}
