/** The app's tests and its start draw for real, as a device does. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.melbevik.winkaway;

import org.robolectric.annotation.GraphicsMode;
