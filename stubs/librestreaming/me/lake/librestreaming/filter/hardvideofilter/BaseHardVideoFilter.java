/*
 * Stand-in for librestreaming (served by no registry): the base of the filters that the GL
 * renderer draws over each frame. The renderer is stood in, so a filter here only keeps its state.
 */
package me.lake.librestreaming.filter.hardvideofilter;

/**
 * Empty here, without the onInit, onDraw and onDestroy GL hooks of the library's base filter.
 */
public abstract class BaseHardVideoFilter {
}
