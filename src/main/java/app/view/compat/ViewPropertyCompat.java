/*
 * Sets and reads scale, alpha and pivot on a View through one of two paths, chosen on each call by
 * the static flag ViewPropertyProxy.needsProxy: when it is set, calls go to the object
 * ViewPropertyProxy.wrap returns for the view; otherwise BaseViewProperties calls the View's own
 * property methods. Each public method maps to one property of the same name on both paths, so
 * adding a property means adding a branch here and a direct method in the nested class.
 */
package app.view.compat;

import android.view.View;

import animation.ViewPropertyProxy;

/**
 * When not available use property emulation.
 */
public abstract class ViewPropertyCompat {
    
    public static float getScaleX(final View view) {
        return ViewPropertyProxy.needsProxy ? ViewPropertyProxy.wrap(view).getScaleX() : BaseViewProperties.getScaleX(view);
    }
    
    public static void setAlpha(View view, float v) {
        if (ViewPropertyProxy.needsProxy) {
            ViewPropertyProxy.wrap(view).setAlpha(v);
        } else {
            BaseViewProperties.setAlpha(view, v);
        }
    }
    
    public static void setPivotX(View view, float v) {
        if (ViewPropertyProxy.needsProxy) {
            ViewPropertyProxy.wrap(view).setPivotX(v);
        } else {
            BaseViewProperties.setPivotX(view, v);
        }
    }
    
    public static void setPivotY(View view, float v) {
        if (ViewPropertyProxy.needsProxy) {
            ViewPropertyProxy.wrap(view).setPivotY(v);
        } else {
            BaseViewProperties.setPivotY(view, v);
        }
    }
    
    public static void setScaleX(View view, float v) {
        if (ViewPropertyProxy.needsProxy) {
            ViewPropertyProxy.wrap(view).setScaleX(v);
        } else {
            BaseViewProperties.setScaleX(view, v);
        }
    }
    
    public static void setScaleY(View view, float v) {
        if (ViewPropertyProxy.needsProxy) {
            ViewPropertyProxy.wrap(view).setScaleY(v);
        } else {
            BaseViewProperties.setScaleY(view, v);
        }
    }
    
    /**
     * Keeps the direct View calls apart from the proxy path; it is reached only when needsProxy is
     * false.
     */
    private static abstract class BaseViewProperties {
        static float getScaleX(View view) {
            return view.getScaleX();
        }
        
        static void setAlpha(View view, float v) {
            view.setAlpha(v);
        }
        
        static void setPivotX(View view, float v) {
            view.setPivotX(v);
        }
        
        static void setPivotY(View view, float v) {
            view.setPivotY(v);
        }
        
        static void setScaleX(View view, float v) {
            view.setScaleX(v);
        }
        
        static void setScaleY(View view, float v) {
            view.setScaleY(v);
        }
    }
}
