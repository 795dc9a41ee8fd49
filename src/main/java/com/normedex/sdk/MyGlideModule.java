/*
 * Annotated AppGlideModule with no overrides, so Glide's default configuration applies.
 */
package com.normedex.sdk;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {

}
