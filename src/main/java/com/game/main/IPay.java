/*
 * Abstract pay class: subclasses must supply init, action, gameMain and callPayBack, while parse,
 * the lifecycle hooks and exit do nothing by default. The default exit never calls its listener,
 * so BaseMain's back key closes the app only when a subclass calls it.
 */
package com.game.main;

import android.app.Activity;
import android.content.Intent;

import com.zl.properties.ICall;

/** Base of the store's pay class (PayHuawei): login, purchase and the lifecycle calls. */
public abstract class IPay {
    public void parse(Activity activity) {
    }

    public abstract void init();

    public abstract void action(int type, ICall call);

    public abstract void gameMain();

    public abstract void callPayBack(int code);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void exit(ExitListener listener) {
    }

    public interface ExitListener {
        void exit();
    }
}
