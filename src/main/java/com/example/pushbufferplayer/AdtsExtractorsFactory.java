package com.example.pushbufferplayer;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;

import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides an array of extractors for the following formats:
 *
 * <ul>
 *   <li>ADTS ({@link AdtsExtractor})
 * </ul>
 */
public final class AdtsExtractorsFactory implements ExtractorsFactory {

    /**
     * The class has no fields, so this one instance can be shared by every caller.
     */
    public static final AdtsExtractorsFactory INSTANCE = new AdtsExtractorsFactory();

    @Override
    public final Extractor[] createExtractors() {
        return AdtsExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

}
