/*
 * Robolectric unit tests for DeviceInfoBuilderModel.build(). Each test sets a codec padding rule,
 * optionally with encoder dimensions and other fields, and checks the EncoderConfig fields that
 * come out.
 */
package com.norratia.android;

import static org.junit.Assert.assertEquals;

import com.norratia.android.server.client.config.EncoderConfig;
import com.norratia.android.server.model.sdk.DeviceInfoBuilderModel;
import com.norratia.android.server.model.sdk.DimensionsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device encoder config that build() derives, padding rules applied. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoBuilderTest {
    @Test
    public void strideRulesPadBothSidesToSixteen() {
        EncoderConfig config = new DeviceInfoBuilderModel().setCodecPaddingRule(1 | 4)
                .setEncoderDimensions(new DimensionsModel(1080, 1920)).setEncoderName("enc")
                .addUnsupportedRenderer("3.0", "ACME", "Mali").build();
        // 1080 rounded up to a multiple of 16 is 1088. The U stride is half of that, 544, and the
        // UV stride equals it.
        assertEquals(1088, config.strideYPortrait);
        assertEquals(544, config.strideUPortrait);
        assertEquals(1088, config.strideUVPortrait);
        // The 8 of padding (1088 − 1080) times 1920 gives 15360, and the planar offset is a
        // quarter of that, 3840.
        assertEquals(15360, config.chromaOffsetPortrait);
        assertEquals(3840, config.planarOffsetPortrait);
        // 1920 is already a multiple of 16, so the landscape stride keeps it and the V stride is
        // its half, 960.
        assertEquals(1920, config.strideYLandscape);
        assertEquals(960, config.strideVLandscape);
        assertEquals(15360, config.chromaOffsetLandscape);
        assertEquals(3840, config.planarOffsetLandscape);
        assertEquals("enc", config.encoderName);
        // The renderer entry keeps the first argument of addUnsupportedRenderer as its version and
        // the third as its renderer.
        assertEquals("Mali", config.unsupportedRenderers[0].renderer);
        assertEquals("3.0", config.unsupportedRenderers[0].version);
    }

    @Test
    public void totalSizeRuleRoundsTheLumaPlaneUpTo2048() {
        EncoderConfig config = new DeviceInfoBuilderModel().setCodecPaddingRule(2)
                .setEncoderDimensions(new DimensionsModel(640, 360)).build();
        assertEquals(360, config.strideYPortrait);
        // 640 × 360 = 230400 rounds up to 113 × 2048 = 231424. The difference, 1024, is the chroma
        // offset, while the stride stays at the 360 given.
        assertEquals(231424 - 230400, config.chromaOffsetPortrait);
        assertEquals(0, config.planarOffsetPortrait);
    }

    @Test
    public void aRuleWithoutDimensionsKeepsTheValuesSetByHand() {
        EncoderConfig config = new DeviceInfoBuilderModel().setCodecPaddingRule(1).setStrideYPortrait(700)
                .setChromaOffsetLandscape(12).build();
        assertEquals(700, config.strideYPortrait);
        assertEquals(12, config.chromaOffsetLandscape);
        // With no addUnsupportedRenderer call the array is empty, not null.
        assertEquals(0, config.unsupportedRenderers.length);
    }
}
