// Stand-in for SpeedView's section Style (speedviewlib is not served).
package com.github.anastr.speedviewlib.components;

public enum Style {
    BUTT
}
