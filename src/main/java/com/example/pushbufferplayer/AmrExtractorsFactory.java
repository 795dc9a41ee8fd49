/*
 * Supplies AMR extractors through one shared instance, handing creation to the library's AMR
 * factory.
 */
package com.example.pushbufferplayer;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;

import java.util.Map;

/**
 * Factory for {@link AmrExtractor} instances.
 */
public final class AmrExtractorsFactory implements ExtractorsFactory {

  public static final AmrExtractorsFactory INSTANCE = new AmrExtractorsFactory();

  @Override
  public final Extractor[] createExtractors() {
    return AmrExtractor.FACTORY.createExtractors();
  }

  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    // The interface default, which in ExoPlayer ignores the URI and headers and falls back to the
    // no-argument form.
    return ExtractorsFactory.super.createExtractors(uri, map);
  }

}
