/*
 * An empty public final class with no fields, constructors or methods.
 */
package org.altarix.greektomelite;

public final class GreekToMeLite$$ExternalSyntheticApiModelOutline0 {
}
