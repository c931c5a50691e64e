package com.belrozo.zm2d;

/**
 * A layer of the 2D (annotation) renderer.
 */
public enum Zm2DLayerType {
}
