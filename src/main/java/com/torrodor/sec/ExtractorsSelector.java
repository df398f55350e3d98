/*
 * ExtractorsFactory that selects one media3 extractor family by an integer index fixed at
 * construction, so each instance yields extractors for a single container format rather than the
 * full default set. Indices 0 to 13 follow the alphabetical order of the extractor class names.
 */
package com.torrodor.sec;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;
import androidx.media3.extractor.flac.FlacExtractor;
import androidx.media3.extractor.flv.FlvExtractor;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.mp3.Mp3Extractor;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.ogg.OggExtractor;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;
import androidx.media3.extractor.ts.PsExtractor;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.extractor.wav.WavExtractor;

public final class ExtractorsSelector implements ExtractorsFactory {
    /**
     * Set once at construction, so every call to createExtractors returns the same family.
     */
    public final int type;

    public ExtractorsSelector(int type) {
        this.type = type;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public final Extractor[] createExtractors() {
        // Each call asks the chosen library factory for fresh extractor instances instead of
        // reusing earlier ones.
        switch (this.type) {
            case 0:
                return Ac3Extractor.FACTORY.createExtractors();

            case 1:
                return Ac4Extractor.FACTORY.createExtractors();

            case 2:
                return AdtsExtractor.FACTORY.createExtractors();

            case 3:
                return AmrExtractor.FACTORY.createExtractors();

            case 4:
                // Index 4 uses ExtractorsFactory.EMPTY instead of a single format's extractor class.
                return ExtractorsFactory.EMPTY.createExtractors();

            case 5:
                return FlacExtractor.FACTORY.createExtractors();

            case 6:
                return FlvExtractor.FACTORY.createExtractors();

            case 7:
                return FragmentedMp4Extractor.FACTORY.createExtractors();

            case 8:
                return MatroskaExtractor.FACTORY.createExtractors();

            case 9:
                return Mp3Extractor.FACTORY.createExtractors();

            case 10:
                return Mp4Extractor.FACTORY.createExtractors();

            case 11:
                return OggExtractor.FACTORY.createExtractors();

            case 12:
                return PsExtractor.FACTORY.createExtractors();

            case 13:
                return TsExtractor.FACTORY.createExtractors();

            default:
                // Any value outside 0 to 13, including negative ones, falls through to WAV; for
                // example, both 14 and -1 yield the WAV extractor.
                return WavExtractor.FACTORY.createExtractors();
        }
    }
}
