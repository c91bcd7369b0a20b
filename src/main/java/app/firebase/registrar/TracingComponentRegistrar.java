/*
 * Rewrites the components a Firebase ComponentRegistrar provides so that each one with a non-null
 * name is created between ComponentTrace.begin and end calls carrying that name. Unnamed
 * components are added unchanged, and the list keeps its order.
 */
package app.firebase.registrar;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class TracingComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(ComponentRegistrar registrar) {
        List result = new ArrayList();
        for (Component component : (List<Component>) (List) registrar.getComponents()) {
            final String name = component.getName();
            if (name != null) {
                // The wrapped factory delegates to the factory of the original component.
                final Component original = component;
                component = component.withFactory(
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
            final Component component,
            final ComponentContainer components
    ) {
        try {
            ComponentTrace.begin(componentName);
            return component.getFactory().create(components);
        } finally {
            // Running end in finally pairs every begin with an end, even when the factory throws.
            ComponentTrace.end();
        }
    }
}
