/*
 * Supplies MPEG program stream extractors through a shared instance backed by the library's PS
 * factory.
 */
package com.example.pushbufferplayer;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;

import java.util.Map;

/**
 * Factory for {@link PsExtractor} instances.
 */
public final class PsExtractorsFactory implements ExtractorsFactory {

    /**
     * One shared instance serves all callers, since the class keeps no fields of its own.
     */
    public static final PsExtractorsFactory INSTANCE = new PsExtractorsFactory();

    /**
     * Creates a {@link PsExtractor}.
     *
     * @return A new {@link PsExtractor}.
     */
    @Override
    public final Extractor[] createExtractors() {
        return PsExtractor.FACTORY.createExtractors();
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        // The inherited default ignores the URI and headers and falls back to createExtractors().
        return ExtractorsFactory.super.createExtractors(uri, map);
    }

}
