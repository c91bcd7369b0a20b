package com.ralsavia.paperlitsp.presentation.view.component;

/**
 * Empty abstract class; it declares no members and injects nothing.
 */
public abstract class ReservedInjector {
}
