/*
 * Tests CodingSupportDetectModule against a codec list built in the MediaCodecList shadow. The
 * list holds five codecs: one name is used for both a decoder and an encoder, and one decoder
 * lists the same type twice in different case. The asserts pin down the rules the module must
 * keep: type and name lookups ignore case, a type counts as supported only with both an encoder
 * and a decoder, and name lists keep list order with each codec once.
 */
package com.calnedex;

import static org.junit.Assert.assertEquals;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.calnedex.codingSupportDetect.CodingSupportDetectModule;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.Arrays;

public class CodecDetectTest extends AppTest {

    private CodingSupportDetectModule codecs;
    private final Object[] answer = new Object[1];

    private static void addCodec(String name, boolean encoder, String... mimeTypes) {
        MediaCodecInfo.CodecCapabilities[] capabilities = new MediaCodecInfo.CodecCapabilities[mimeTypes.length];
        for (int i = 0; i < mimeTypes.length; i++) {
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mimeTypes[i]);
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder builder = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                    .newBuilder().setMediaFormat(format).setIsEncoder(encoder);
            if (mimeTypes[i].startsWith("video")) {
                // Video capabilities get a flexible YUV420 color format, while audio ones get
                // none.
                builder.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
            }
            capabilities[i] = builder.build();
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name).setIsEncoder(encoder).setCapabilities(capabilities).build());
    }

    @Before
    public void start() {
        startApp();
        codecs = module(CodingSupportDetectModule.class);
        // This name is shared with the encoder added two lines below, so name lists must keep
        // decoders and encoders apart.
        addCodec("OMX.dual.avc", false, "video/avc");
        addCodec("c2.avc.encoder", true, "video/avc");
        addCodec("OMX.dual.avc", true, "video/avc", "video/hevc");
        addCodec("c2.aac.decoder", false, "audio/mp4a-latm");
        // This decoder lists its type twice in different case, yet it must appear only once in the
        // decode names.
        addCodec("c2.hevc.decoder", false, "video/hevc", "VIDEO/HEVC");
    }

    @Test
    public void aTypeNeedsAnEncoderAndADecoderAndANameOneCodec() {
        codecs.getSupportCoding("VIDEO/AVC", value -> answer[0] = value);
        assertEquals(true, answer[0]);
        codecs.getSupportCoding("audio/mp4a-latm", value -> answer[0] = value);
        // AAC has only a decoder, so the type is not supported.
        assertEquals(false, answer[0]);

        codecs.isSupport("C2.aac.decoder", value -> answer[0] = value);
        assertEquals(true, answer[0]);
        codecs.isSupport("c2.opus.decoder", value -> answer[0] = value);
        assertEquals(false, answer[0]);
    }

    @Test
    public void codecNamesAreListedByDirectionInOrderOncePerCodec() {
        codecs.getEncodeNamesByMineType("video/avc", value -> answer[0] = value);
        // These are the encoders for video/avc in the order added; the decoder also named
        // OMX.dual.avc is left out.
        assertEquals(Arrays.asList("c2.avc.encoder", "OMX.dual.avc"), answer[0]);
        codecs.getDecodeNamesByMineType("video/hevc", value -> answer[0] = value);
        assertEquals(Arrays.asList("c2.hevc.decoder"), answer[0]);
    }
}
