/*
 * Starts a bare WgCodeActivity subclass under Robolectric and checks how the screen handles a
 * link, a volume key and the back key. The link test calls the static WgCodeHelper.openRequestUrl
 * and reads the resulting intent from the running screen's shadow. The key tests first call
 * doWebViewRectCreate and then take the WgCodeWebView as the last child of the content view.
 */
package com.obtario.wgcode.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine asks the screen to open a link in the external browser.
 */
@RunWith(RobolectricTestRunner.class)
public class WgCodeActivityTest {

    /**
     * Adds nothing; each test builds and starts this subclass.
     */
    public static class Screen extends WgCodeActivity {
    }

    @Test
    public void aLinkWithASpaceOpensThatLink() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        WgCodeHelper.openRequestUrl("http://127.0.0.1/event/spring sale.html");

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The space stays as it is in the intent's data.
        assertEquals("http://127.0.0.1/event/spring sale.html", opened.getData().toString());
    }

    @Test
    public void theWebViewLeavesAVolumeKeyToTheSystem() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.doWebViewRectCreate(0, 0, 100, 100);
        ViewGroup content = screen.findViewById(android.R.id.content);
        WgCodeWebView webView = (WgCodeWebView) content.getChildAt(content.getChildCount() - 1);

        // false means the web view does not consume the key.
        assertFalse(webView.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void backInTheWebViewReturnsToThePreviousPage() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.doWebViewRectCreate(0, 0, 100, 100);
        ViewGroup content = screen.findViewById(android.R.id.content);
        WgCodeWebView webView = (WgCodeWebView) content.getChildAt(content.getChildCount() - 1);
        // the event list is shown, and the user follows its link to the spring event
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/event/list.html");
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/event/spring.html");

        // Back moves one entry back in the history pushed above.
        webView.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("http://127.0.0.1/event/list.html", webView.getUrl());
    }
}
