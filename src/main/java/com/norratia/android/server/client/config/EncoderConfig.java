/*
 * Public fields with no logic, filled by DeviceInfoBuilderModel.build(). Layout fields come in
 * portrait and landscape pairs. unsupportedRenderers lists RendererInfo entries by renderer,
 * vendor and version.
 */
package com.norratia.android.server.client.config;

import com.norratia.android.core.RendererInfo;
import com.norratia.android.server.model.sdk.DimensionsModel;

/**
 * The device's encoder configuration, as DeviceInfoBuilderModel.build() fills it.
 */
public class EncoderConfig {
    public DimensionsModel dimensions;
    public String audioEncoderName;
    public String encoderName;
    public String mimeFormat;
    public int colorFormat;
    public boolean swapUV;
    public int chromaOffsetPortrait;
    public int chromaOffsetLandscape;
    public int planarOffsetPortrait;
    public int planarOffsetLandscape;
    public int strideYPortrait;
    public int strideUVPortrait;
    public int strideUPortrait;
    public int strideVPortrait;
    public int strideYLandscape;
    public int strideUVLandscape;
    public int strideULandscape;
    public int strideVLandscape;
    public boolean configureAudio;
    public boolean configureVideo;
    public boolean useHW2D;
    public boolean testConfig;
    public boolean disableDevice;
    public RendererInfo[] unsupportedRenderers;
}
