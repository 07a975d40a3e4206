/*
 * Marker type for model objects that are serializable and may be cloned.
 */
package com.nd.hairdressing.common.base;

import java.io.Serializable;

public interface BaseType extends Cloneable, Serializable {
}
