/*
 * Gathers a device's video codec, audio codec and image-buffer layout, either from the chained
 * setters, each of which returns this, or from JSON keyed by the SerializedName annotations.
 * build() is the only method that reads this state back. When a positive padding rule meets
 * non-null dimensions, it first overwrites every stride and offset in imageBuffer with derived
 * values, so stride and offset setter calls only reach the config when no padding rule applies. It
 * then copies the codec, buffer, flag and renderer settings into a new EncoderConfig.
 */
package com.norratia.android.server.model.sdk;

import com.google.gson.annotations.SerializedName;

import com.norratia.android.Norratia;
import com.norratia.android.core.RendererInfo;
import com.norratia.android.server.client.config.EncoderConfig;

import java.util.Vector;

/**
 * Holds per-device encoder settings; build() converts them into an EncoderConfig, deriving the
 * stride and offset fields when a padding rule is set.
 */
public class DeviceInfoBuilderModel {
    /**
     * Bit flags tested with a bitwise AND in build(), so a rule of 7 applies all three. In both
     * orientations, bit 4 rounds the side used as the Y stride up to a multiple of 16. Bit 1
     * rounds the side that is multiplied by that stride, and bit 2 rounds the resulting luma plane
     * size up to a multiple of 2048.
     */
    static final int VERTICAL_STRIDE_MOD_16 = 1;
    static final int TOTAL_SIZE_MOD_2048   = 2;
    static final int HORIZONTAL_STRIDE_MOD_16 = 4;

    @SerializedName("name")
    public String name = null;

    @SerializedName("video_codec")
    public VideoCodec videoCodec = new VideoCodec();

    @SerializedName("audio_codec")
    public AudioCodec audioCodec = new AudioCodec();

    @SerializedName("image_buffer")
    public ImageBuffer imageBuffer = new ImageBuffer();

    @SerializedName("unsupported_renderers")
    public Vector<UnsupportedRenderer> unsupportedRenderers = new Vector<UnsupportedRenderer>();

    /**
     * Only stored and serialized; build() copies neither this, targetFrameTime nor name into the
     * EncoderConfig.
     */
    @SerializedName("circular_buffer_size")
    public int circularBufferSize = 2;

    @SerializedName("target_frame_time")
    public double targetFrameTime = 0.02666666667;

    @SerializedName("is_test_config")
    public boolean testConfig = false;

	@SerializedName("disable_device")
	public boolean disableDevice = false;


    /**
     * All strides and offsets start at 0. Portrait values take the short side as the stride and
     * landscape values take the long side, and build() replaces all of them whenever its
     * derivation runs.
     */
    public static class ImageBuffer {
        @SerializedName("swap_uv")
        public boolean swapUV = false;

        /**
         * Zero or negative skips the derivation in build(). Any positive value enters it, and bits
         * other than 1, 2 and 4 have no effect there.
         */
        @SerializedName("padding_rule")
        public int paddingRule = 0;

        @SerializedName("chroma_offset_portrait")
        public int chromaOffsetPortrait = 0;

        @SerializedName("chroma_offset_landscape")
        public int chromaOffsetLandscape = 0;

        @SerializedName("planar_offset_portrait")
        public int planarOffsetPortrait = 0;

        @SerializedName("planar_offset_landscape")
        public int planarOffsetLandscape = 0;

        @SerializedName("stride_y_portrait")
        public int strideYPortrait = 0;

        @SerializedName("stride_y_landscape")
        public int strideYLandscape = 0;

        @SerializedName("stride_u_portrait")
        public int strideUPortrait = 0;

        @SerializedName("stride_u_landscape")
        public int strideULandscape = 0;

        @SerializedName("stride_v_portrait")
        public int strideVPortrait = 0;

        @SerializedName("stride_v_landscape")
        public int strideVLandscape = 0;

        @SerializedName("stride_uv_portrait")
        public int strideUVPortrait = 0;

        @SerializedName("stride_uv_landscape")
        public int strideUVLandscape = 0;

        @SerializedName("use_hw2d")
        public boolean useHW2D = true;
    }

    /**
     * build() turns each entry, in list order, into a RendererInfo.
     */
    public static class UnsupportedRenderer {

        @SerializedName("renderer")
        public String renderer;

        @SerializedName("vendor")
        public String vendor;

        @SerializedName("version")
        public String version;
    }

    public static class AudioCodec {
        @SerializedName("name")
        public String name = null;

        /**
         * Written by setConfigureAudio and passed on by build() as configureAudio.
         */
        @SerializedName("create_by_name")
        public boolean createByName = true;
    }

    public static class VideoCodec {
        /**
         * Stays null until set, and build() skips its padding derivation while it is null.
         */
        @SerializedName("dimensions")
        public DimensionsModel dimensions = null;

        @SerializedName("name")
        public String name = null;

        @SerializedName("mime")
        public String mimeFormat = null;

        /**
         * Stays -1 until set; build() passes it through unchanged.
         */
        @SerializedName("color_format")
        public int colorFormat = -1;

        /**
         * Written by setConfigureVideo and passed on by build() as configureVideo.
         */
        @SerializedName("create_by_name")
        public boolean createByName = true;
    }

    /**
     * Running this constructor also runs the field initializers, so videoCodec, audioCodec,
     * imageBuffer and the renderer list start non-null.
     */
    public DeviceInfoBuilderModel() {
    }

    public DeviceInfoBuilderModel setChromaOffsetLandscape(int chromaOffset) {
        imageBuffer.chromaOffsetLandscape = chromaOffset;
        return this;
    }

    public DeviceInfoBuilderModel setSwapUV(boolean swapUV) {
        imageBuffer.swapUV = swapUV;
        return this;
    }

    public DeviceInfoBuilderModel setCodecPaddingRule(int rule) {
        imageBuffer.paddingRule = rule;
        return this;
    }

    public DeviceInfoBuilderModel setName(String name) {
        this.name = name;
        return this;
    }

    public DeviceInfoBuilderModel setStrideVPortrait(int stride) {
        imageBuffer.strideVPortrait = stride;
        return this;
    }

    public DeviceInfoBuilderModel setColorFormat(int colorFormat) {
        videoCodec.colorFormat = colorFormat;
        return this;
    }

    public DeviceInfoBuilderModel setStrideULandscape(int strideU) {
        imageBuffer.strideULandscape = strideU;
        return this;
    }

    public DeviceInfoBuilderModel setPlanarOffsetPortrait(int planarOffset) {
        imageBuffer.planarOffsetPortrait = planarOffset;
        return this;
    }

    public DeviceInfoBuilderModel setStrideYPortrait(int strideY) {
        imageBuffer.strideYPortrait = strideY;
        return this;
    }

    public DeviceInfoBuilderModel setStrideVLandscape(int strideV) {
        imageBuffer.strideVLandscape = strideV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUVLandscape(int strideUV) {
        imageBuffer.strideUVLandscape = strideUV;
        return this;
    }

    public DeviceInfoBuilderModel setChromaOffsetPortrait(int chromaOffset) {
        imageBuffer.chromaOffsetPortrait = chromaOffset;
        return this;
    }

    /**
     * Copies width and height into a fresh object, so later changes to the caller's object are not
     * seen. A null argument throws NullPointerException.
     */
    public DeviceInfoBuilderModel setEncoderDimensions(DimensionsModel dimensions) {
        videoCodec.dimensions = new DimensionsModel(dimensions.width, dimensions.height);
        return this;
    }

    public DeviceInfoBuilderModel setStrideYLandscape(int strideY) {
        imageBuffer.strideYLandscape = strideY;
        return this;
    }

    public DeviceInfoBuilderModel setEncoderName(String name) {
        videoCodec.name = name;
        return this;
    }

    public DeviceInfoBuilderModel setMimeFormat(String mimeFormat) {
        videoCodec.mimeFormat = mimeFormat;
        return this;
    }

    public DeviceInfoBuilderModel setAudioEncoderName(String name) {
        audioCodec.name = name;
        return this;
    }

    public DeviceInfoBuilderModel setPlanarOffsetLandscape(int planarOffset) {
        imageBuffer.planarOffsetLandscape = planarOffset;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUVPortrait(int strideUV) {
        imageBuffer.strideUVPortrait = strideUV;
        return this;
    }

    public DeviceInfoBuilderModel setStrideUPortrait(int strideU) {
        imageBuffer.strideUPortrait = strideU;
        return this;
    }

    public DeviceInfoBuilderModel setUseHW2D(boolean useHW) {
        imageBuffer.useHW2D = useHW;
        return this;
    }

    public DeviceInfoBuilderModel setCircularBufferSize(int size) {
        circularBufferSize = size;
        return this;
    }

    public DeviceInfoBuilderModel setTargetFrameTime(double targetTime) {
        targetFrameTime = targetTime;
        return this;
    }

    public DeviceInfoBuilderModel setConfigureVideo(boolean configure) {
        videoCodec.createByName = configure;
        return this;
    }

    public DeviceInfoBuilderModel setConfigureAudio(boolean configure) {
        audioCodec.createByName = configure;
        return this;
    }

    public DeviceInfoBuilderModel setTestConfig(boolean testConfig) {
        this.testConfig = testConfig;
        return this;
    }

	public DeviceInfoBuilderModel setDisableDevice(boolean disableDevice) {
		this.disableDevice = disableDevice;
		return this;
	}

    /**
     * Each call returns a new EncoderConfig, but it also writes the derived values back into
     * imageBuffer. Those values depend only on dimensions and paddingRule, so repeated calls yield
     * the same numbers.
     */
    public EncoderConfig build() {

        if (imageBuffer.paddingRule > 0) {

            // With no dimensions the rule cannot be applied, so the buffer keeps whatever the
            // setters or JSON supplied.
            if (videoCodec.dimensions == null) {
                Norratia.Logger.warn("You must include dimensions when using a codec padding rule! Ignoring padding rule.");
            } else {

                // The sum of the two remainders is positive when either side is odd. This only
                // warns: odd sides are halved by integer division further on, for example 1081 / 2
                // = 540.
                if ((videoCodec.dimensions.width % 2) + (videoCodec.dimensions.height % 2) > 0) {
                    Norratia.Logger.warn("Video dimensions should be even! Current dimensions: " +
                            + videoCodec.dimensions.width + "x" + videoCodec.dimensions.height);
                }

                // The short side always becomes videoHeight and the long side videoWidth, so
                // 1920x1080 and 1080x1920 both give 1080 and 1920.
                int videoHeight = videoCodec.dimensions.height < videoCodec.dimensions.width ?
                        videoCodec.dimensions.height : videoCodec.dimensions.width;

                int videoWidth =  videoCodec.dimensions.height > videoCodec.dimensions.width ?
                        videoCodec.dimensions.height : videoCodec.dimensions.width;

                // Adding 15 and masking with -16 rounds up to the next multiple of 16, so 1080
                // becomes 1088 while 1920 stays 1920.
                int heightWithRule = (imageBuffer.paddingRule & HORIZONTAL_STRIDE_MOD_16) > 0 ?
                        (videoHeight + 15) & -16 : videoHeight;

                // The chained assignment gives all three strides the same value, then U and V are
                // halved: 1088 gives 544, and the interleaved UV stride keeps the full 1088.
                imageBuffer.strideVPortrait = imageBuffer.strideUPortrait =
                        imageBuffer.strideYPortrait = heightWithRule;

                imageBuffer.strideVPortrait /= 2;
                imageBuffer.strideUPortrait /= 2;
                imageBuffer.strideUVPortrait = imageBuffer.strideYPortrait;

                // This is the row count of the luma plane: the long side, rounded under bit 1.
                int widthWithRule = (imageBuffer.paddingRule & VERTICAL_STRIDE_MOD_16) > 0 ?
                        (videoWidth + 15) & -16 : videoWidth;

                // Rows times stride gives the padded luma size: 1920 * 1088 = 2,088,960.
                int chromaPlaneOffset = widthWithRule * imageBuffer.strideYPortrait;

                // Adding 2047 and masking with -2048 rounds up to a multiple of 2048. A size of
                // 5000 becomes 6144, while 2,088,960 (1020 * 2048) is unchanged.
                if ((imageBuffer.paddingRule & TOTAL_SIZE_MOD_2048) > 0) {
                    chromaPlaneOffset = (chromaPlaneOffset + 2047) & -2048;
                }

                // The chroma offset is the padding beyond the tight luma size: 2,088,960 - 1080 *
                // 1920 = 15,360. The planar offset does the same for the U plane: 1920 * 544 / 2 =
                // 522,240 minus 540 * 1920 / 2 = 518,400, giving 3,840.
                imageBuffer.chromaOffsetPortrait = chromaPlaneOffset - (videoHeight * videoWidth);
                imageBuffer.planarOffsetPortrait = ((widthWithRule * imageBuffer.strideUPortrait) / 2)
                        - (((videoHeight / 2) * videoWidth) / 2);

                // Landscape swaps the roles. The long side becomes the stride under bit 4 (1920,
                // with U and V at 960), and the short side becomes the row count under bit 1
                // (1088).
                heightWithRule = (imageBuffer.paddingRule & HORIZONTAL_STRIDE_MOD_16) > 0 ?
                        (videoWidth + 15) & -16 : videoWidth;

                imageBuffer.strideVLandscape = imageBuffer.strideULandscape =
                        imageBuffer.strideYLandscape = heightWithRule;

                imageBuffer.strideVLandscape /= 2;
                imageBuffer.strideULandscape /= 2;
                imageBuffer.strideUVLandscape = imageBuffer.strideYLandscape;

                widthWithRule = (imageBuffer.paddingRule & VERTICAL_STRIDE_MOD_16) > 0 ?
                        (videoHeight + 15) & -16 : videoHeight;

                // For 1920x1080 the product is again 2,088,960, so chromaOffsetLandscape is also
                // 15,360.
                chromaPlaneOffset = widthWithRule * imageBuffer.strideYLandscape;
                if ((imageBuffer.paddingRule & TOTAL_SIZE_MOD_2048) > 0) {
                    chromaPlaneOffset = (chromaPlaneOffset + 2047) & -2048;
                }
                imageBuffer.chromaOffsetLandscape = chromaPlaneOffset - (videoHeight * videoWidth);
                // For the same example this gives 1088 * 960 / 2 = 522,240 minus 960 * 1080 / 2 =
                // 518,400, which is 3,840.
                imageBuffer.planarOffsetLandscape = ((widthWithRule * imageBuffer.strideULandscape) / 2)
                        - (((videoWidth / 2) * videoHeight) / 2);
            }
        }

        EncoderConfig config = new EncoderConfig();

        // Assigns the reference, so the config and this model share one DimensionsModel and
        // changes through either are seen by both.
        config.dimensions = videoCodec.dimensions;
        config.audioEncoderName = audioCodec.name;
        config.encoderName = videoCodec.name;
        config.mimeFormat = videoCodec.mimeFormat;
        config.colorFormat = videoCodec.colorFormat;
        config.swapUV = imageBuffer.swapUV;
        config.chromaOffsetPortrait = imageBuffer.chromaOffsetPortrait;
        config.chromaOffsetLandscape = imageBuffer.chromaOffsetLandscape;
        config.planarOffsetPortrait = imageBuffer.planarOffsetPortrait;
        config.planarOffsetLandscape = imageBuffer.planarOffsetLandscape;
        config.strideYPortrait = imageBuffer.strideYPortrait;
        config.strideUVPortrait = imageBuffer.strideUVPortrait;
        config.strideUPortrait = imageBuffer.strideUPortrait;
        config.strideVPortrait = imageBuffer.strideVPortrait;
        config.strideYLandscape = imageBuffer.strideYLandscape;
        config.strideUVLandscape = imageBuffer.strideUVLandscape;
        config.strideULandscape = imageBuffer.strideULandscape;
        config.strideVLandscape = imageBuffer.strideVLandscape;
        config.configureAudio = audioCodec.createByName;
        config.configureVideo = videoCodec.createByName;
        config.useHW2D = imageBuffer.useHW2D;
        config.testConfig = testConfig;
	    config.disableDevice = disableDevice;

        // The array is sized to the list as it stands now, so renderers added after build() do not
        // reach an already built config.
        config.unsupportedRenderers = new RendererInfo[unsupportedRenderers.size()];

        for (int i = 0; i < unsupportedRenderers.size(); i++) {

            UnsupportedRenderer unsupportedRenderer = unsupportedRenderers.get(i);
            RendererInfo rendererInfo = new RendererInfo(unsupportedRenderer.renderer,
                    unsupportedRenderer.vendor, unsupportedRenderer.version);

            config.unsupportedRenderers[i] = rendererInfo;
        }

        return config;
    }

    /**
     * The parameters run version, vendor, renderer, the reverse of the renderer, vendor, version
     * order that build() passes to RendererInfo. Entries are appended, and duplicates are kept.
     */
    public DeviceInfoBuilderModel addUnsupportedRenderer(String version,
                                                         String vendor, String renderer) {

        UnsupportedRenderer unsupportedRenderer = new UnsupportedRenderer();

        unsupportedRenderer.renderer = renderer;
        unsupportedRenderer.vendor = vendor;
        unsupportedRenderer.version = version;

        unsupportedRenderers.add(unsupportedRenderer);

        return this;
    }
}
