package com.zalnoren.pgui;

/**
 * Marks a component that passes the mouse events it receives on to the
 * components beneath it, as PGlassPane does.
 */
public interface MouseProxy {
}
