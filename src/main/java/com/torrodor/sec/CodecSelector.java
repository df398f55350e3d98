/*
 * Supplies ExoPlayer with decoder candidates by handing the MIME type and the secure and tunneling
 * flags straight to MediaCodecUtil.getDecoderInfos, with no filtering or reordering of the list it
 * returns.
 */
package com.torrodor.sec;

import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.List;

public final class CodecSelector implements MediaCodecSelector {
    @Override
    public final List getDecoderInfos(String mimeType, boolean requiresSecureDecoder, boolean requiresTunnelingDecoder) throws MediaCodecUtil.DecoderQueryException {
        return MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
    }
}
