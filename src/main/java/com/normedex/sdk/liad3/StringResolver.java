/*
 * Turns an input string into a rewritten, non-null string.
 */
package com.normedex.sdk.liad3;

import org.jetbrains.annotations.NotNull;

/**
 * 用以轉換字串內容的介面
 */
public interface StringResolver {
    @NotNull
    String resolve(@NotNull String inputString);
}
