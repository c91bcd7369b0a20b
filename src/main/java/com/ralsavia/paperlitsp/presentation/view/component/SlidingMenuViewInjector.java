/*
 * Static setters that write SlidingMenuView's package-private imageLoader, listener and executor
 * fields directly, with no checks. The view routes these in its constructor before
 * setBackgroundFromUrlString can use imageLoader.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import app.image.cache.ImageLoader;
import threading.Executor;
import threading.MenuHandler;

public abstract class SlidingMenuViewInjector {
    public static void setImageLoader(SlidingMenuView target, ImageLoader imageLoader) {
        target.imageLoader = imageLoader;
    }

    public static void setListener(SlidingMenuView target, MenuHandler listener) {
        target.listener = listener;
    }

    public static void setExecutor(SlidingMenuView target, Executor executor) {
        target.executor = executor;
    }
}
