// Stand-in for cocos2d-x's Java layer (a game engine; not rebuilt): the engine's text input field.
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
