/*
 * Gathers several Media3 and ONNX Runtime callback interfaces into one class whose kind field
 * picks the behaviour of apply and create. apply converts between Media3 objects and Bundles, and
 * create returns a native handle for provider options. The extractor factory, frame predicate and
 * listener event methods ignore kind. The five shared instances carry kinds 20 to 24, which no
 * switch names, so they take the default branches.
 */
package com.torrodor.sec;

import ai.onnxruntime.OrtException;
import ai.onnxruntime.OrtProviderOptions;
import ai.onnxruntime.ProviderOptionsInternals;
import ai.onnxruntime.providers.OrtCUDAProviderOptions;
import ai.onnxruntime.providers.OrtTensorRTProviderOptions;

import android.os.Bundle;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.StreamKey;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.source.MediaParserExtractorAdapter;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.chunk.ChunkExtractor;
import androidx.media3.exoplayer.source.chunk.MediaParserChunkExtractor;
import androidx.media3.extractor.TrackOutput;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mp4.Track;

import com.google.common.base.Function;

import java.util.List;

public final class MediaAdapterKey implements ObjectFunction, ChunkExtractor.Factory, ProgressiveMediaExtractor.Factory, Id3Decoder.FramePredicate, OrtProviderOptions.OrtProviderSupplier, ListenerSet.Event, Function {
    public static final MediaAdapterKey BUNDLE_20 = new MediaAdapterKey(20);
    public static final MediaAdapterKey BUNDLE_21 = new MediaAdapterKey(21);
    public static final MediaAdapterKey BUNDLE_22 = new MediaAdapterKey(22);
    public static final MediaAdapterKey BUNDLE_23 = new MediaAdapterKey(23);
    public static final MediaAdapterKey BUNDLE_24 = new MediaAdapterKey(24);
    /**
     * Fixed per instance; selects the case in apply and create and is read nowhere else.
     */
    public final int kind;

    @Override // androidx.media3.exoplayer.source.chunk.ChunkExtractor.Factory
    public ChunkExtractor createProgressiveMediaExtractor(int primaryTrackType, Format representationFormat, boolean enableEventMessageTrack, List closedCaptionFormats, TrackOutput playerEmsgTrackOutput, PlayerId playerId) {
        // Delegates unchanged to the MediaParser-based chunk extractor factory.
        return MediaParserChunkExtractor.FACTORY.createProgressiveMediaExtractor(primaryTrackType, representationFormat, enableEventMessageTrack, closedCaptionFormats, playerEmsgTrackOutput, playerId);
    }

    @Override // androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // Delegates unchanged to MediaParserExtractorAdapter's factory.
        return MediaParserExtractorAdapter.FACTORY.createProgressiveMediaExtractor(playerId);
    }

    public MediaAdapterKey(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object input) {
        // Each kind is one conversion: fromBundle cases expect a Bundle and toBundle cases the
        // matching object; kind 5 only casts to Track, and kind 13 returns the group's track type
        // boxed as an Integer. Every unlisted kind, including 20 to 24, rebuilds a Tracks.Group
        // from a Bundle.
        switch (this.kind) {
            case 0:
                return StreamKey.fromBundle((Bundle) input);
            case 1:
                return MediaItem.SubtitleConfiguration.fromBundle((Bundle) input);
            case 5:
                return (Track) input;
            case 10:
                return Timeline.Window.fromBundle((Bundle) input);
            case 11:
                return Timeline.Period.fromBundle((Bundle) input);
            case 12:
                return Format.fromBundle((Bundle) input);
            case 13:
                return ((TrackGroup) input).type;
            case 14:
                return ((TrackGroup) input).toBundle();
            case 15:
                return TrackGroup.fromBundle((Bundle) input);
            case 16:
                return ((TrackSelectionOverride) input).toBundle();
            case 17:
                return TrackSelectionOverride.fromBundle((Bundle) input);
            case 18:
                return ((Tracks.Group) input).toBundle();
            default:
                return Tracks.Group.fromBundle((Bundle) input);
        }
    }

    @Override // ai.onnxruntime.OrtProviderOptions.OrtProviderSupplier
    public long create() throws OrtException {
        // Kind 6 builds CUDA options and every other kind TensorRT options; only the native handle
        // of the new options object is returned.
        switch (this.kind) {
            case 6:
                return ProviderOptionsInternals.nativeHandle(new OrtCUDAProviderOptions());
            default:
                return ProviderOptionsInternals.nativeHandle(new OrtTensorRTProviderOptions());
        }
    }

    @Override // androidx.media3.extractor.metadata.id3.Id3Decoder.FramePredicate
    public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
        // Keeps only comment and MLLT frames: four-character ids COMM and MLLT, or, in ID3v2.2
        // where ids have three characters, any frame starting COM or MLL. For example majorVersion
        // 3 with COMR fails, while majorVersion 2 with COM passes whatever the fourth value is.
        return (id0 == 'C' && id1 == 'O' && id2 == 'M' && (id3 == 'M' || majorVersion == 2))
                || (id0 == 'M' && id1 == 'L' && id2 == 'L' && (id3 == 'T' || majorVersion == 2));
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object listener) {
        ((Player.Listener) listener).onRenderedFirstFrame();
    }
}
