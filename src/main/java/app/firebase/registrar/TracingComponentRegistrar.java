package app.firebase.registrar;

import com.google.firebase.components.ComponentRegistrar;

import j3.c_2;
import j3.e;
import j3.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps every named component so that building it is bracketed by a trace section; unnamed
 * components pass through unchanged.
 */
public class TracingComponentRegistrar implements j_2 {
    @Override
    public List a(ComponentRegistrar registrar) {
        List result = new ArrayList();
        // Output keeps the registrar's component order, one entry per input component.
        for (c_2 component : (List<c_2>) registrar.getComponents()) {
            final String name = component.i();
            if (name != null) {
                // The wrapped factory delegates to the factory of the original component.
                final c_2 original = component;
                component = component.t(
                        (components) -> TracingComponentRegistrar.traceComponent(
                                name,
                                original,
                                components
                        )
                );
            }
            result.add(component);
        }
        return result;
    }

    private static Object traceComponent(
            final String componentName,
            final c_2 component,
            final e components
    ) {
        // The trace section is closed in the finally block, so a factory that throws still ends
        // the section it began.
        try {
            ComponentTrace.begin(componentName);
            return component.h().a(components);
        } finally {
            ComponentTrace.end();
        }
    }
}
